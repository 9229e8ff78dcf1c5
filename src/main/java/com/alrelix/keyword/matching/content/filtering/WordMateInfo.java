package com.alrelix.keyword.matching.content.filtering;

/**
 * 一条敏感词匹配信息：单个敏感词，或需要同时出现才算命中的一组词
 * <p>
 * One instance is shared by every trie node of its words, so a group is recognised as hit only
 * when all of its words were matched.
 */
public class WordMateInfo {
    /**
     * 插入顺序编号，用于去重和结果排序
     */
    final int index;
    /**
     * 单个敏感词时只有一个元素
     */
    final String[] words;
    /**
     * 所属分组在配置列表中的位置
     */
    final int groupId;
    /**
     * 所属分组的类型，可通过 SensitiveWordTrie.getSensitiveWordsInfo(type) 取得分组信息
     */
    private final String type;

    public WordMateInfo(int index, String[] words, int groupId, String type) {
        this.index = index;
        // A null group is kept as an empty one, so matching never meets a null array.
        this.words = words == null ? new String[0] : words;
        this.groupId = groupId;
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
