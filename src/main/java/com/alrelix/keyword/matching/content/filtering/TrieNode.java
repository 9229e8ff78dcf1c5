/*
 * A trie node holding children keyed by code point, the rules ending at it, and their word.
 * toString ignores its depth argument.
 */
package com.alrelix.keyword.matching.content.filtering;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrieNode {
    final Map<Integer, TrieNode> children = new HashMap<>(); // 以字符码点为键的子节点
    List<WordMateInfo> wordMateInfoList; // 以此节点结尾的敏感词信息
    String word;

    @Override
    public String toString() {
        return toString(0);
    }

    public String toString(int deepSize) {
        return super.toString();
    }


}
