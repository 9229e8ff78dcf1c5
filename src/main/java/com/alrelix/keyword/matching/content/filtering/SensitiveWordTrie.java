/*
 * Matches text against rules made of sensitive words, stored in a shared trie keyed by code
 * points. A rule with several words hits only when all of them occur. loadSensitiveInfo builds a
 * new trie and type map from a SensitiveInfoBean, swaps the root through setRoot, and then updates
 * the map. containsSensitiveWord strips ignorable characters, walks the current root from every
 * start position, and returns the rules whose words were all found, ordered by their index. The
 * static index counter is shared by all loads and is never reset.
 */
package com.alrelix.keyword.matching.content.filtering;

import com.alrelix.keyword.matching.content.filtering.bean.SensitiveInfoBean;
import com.alrelix.xxwsim.util.ListUtils;
import com.alrelix.xxwsim.util.StrUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SensitiveWordTrie {
    /**
     * Replaced only through setRoot and read through getRoot, both synchronized on the class.
     */
    private static TrieNode root;
    /**
     * Next sequence number for a WordMateInfo; matching uses it to deduplicate rules and to order
     * results.
     */
    private static int index;
    private static final ConcurrentMap<String, SensitiveInfoBean.SensitiveWordsInfo> sensitiveWordsInfoMap = new ConcurrentHashMap<>();

    static {
        root = new TrieNode();
    }

    public static boolean loadSensitiveInfo(SensitiveInfoBean sensitiveInfoBean) {

        // A null bean or an empty group list leaves the current trie and map unchanged and returns
        // false.
        if (sensitiveInfoBean == null || ListUtils.isEmpty(sensitiveInfoBean.getSensitiveWordGroup())) {
            return false;
        }

        // Building into temporaries means lookups keep using the old trie until setRoot publishes
        // the new one.
        TrieNode tmpRoot = new TrieNode();
        Map<String, SensitiveInfoBean.SensitiveWordsInfo> tmpInfoMap = new HashMap<>();

        List<SensitiveInfoBean.SensitiveWordsInfo> sensitiveInfoBeanSensitiveWordGroup = sensitiveInfoBean.getSensitiveWordGroup();

        for (int i = 0; i < sensitiveInfoBeanSensitiveWordGroup.size(); i++) {
            SensitiveInfoBean.SensitiveWordsInfo info = sensitiveInfoBeanSensitiveWordGroup.get(i);
            // Null entries and entries without a type are skipped, but i still advances, so
            // groupId stays equal to the list position.
            if (info == null) continue;

            String type = info.getType();
            if (StrUtils.isEmpty(type)) continue;

            List<String> single = info.getSingle();
            if (ListUtils.notEmpty(single)) {
                for (String each : single) {
                    SensitiveWordTrie.addSingleWord(tmpRoot, i, type, each);
                }
            }

            List<String[]> multiple = info.getMultiple();
            if (ListUtils.notEmpty(multiple)) {
                for (String[] each : multiple) {
                    SensitiveWordTrie.addMultiWordGroup(tmpRoot, i, type, each);
                }
            }

            // A later group with the same type replaces the earlier one in the map, while both
            // groups' words remain in the trie.
            tmpInfoMap.put(type, info);

        }

        setRoot(tmpRoot);
        // Removing dropped types and then overwriting, instead of clearing, means types present in
        // both loads never read as null in between.
        sensitiveWordsInfoMap.keySet().retainAll(tmpInfoMap.keySet());
        sensitiveWordsInfoMap.putAll(tmpInfoMap);

        return true;
    }

    private synchronized static void setRoot(TrieNode newRoot) {
        root = newRoot;
    }

    private synchronized static TrieNode getRoot() {
        return root;
    }

    // 添加单个敏感词
    public static void addSingleWord(TrieNode root, int groupId, String category, String word) {
        if (StrUtils.isEmpty(word)) return;
        // Each single word becomes its own rule with a one-element words array.
        addWord(root, word, new WordMateInfo(index++, new String[]{word}, groupId, category));
    }

    // 添加需同时出现才算命中的一组词
    public static void addMultiWordGroup(TrieNode root, int groupId, String category, String... words) {

        // One rule object is shared by every word of the group, so a match on any of them records
        // the same index.
        WordMateInfo wordMateInfo = new WordMateInfo(index++, words, groupId, category);

        // An empty word discards the whole group before anything is inserted.
        for (String word : words) {
            if (StrUtils.isEmpty(word)) {
                return;
            }
        }

        for (String word : words) {
            addWord(root, word, wordMateInfo);
        }
    }

    // 核心插入逻辑：支持中文
    private static void addWord(TrieNode root, String word, WordMateInfo wordMateInfo) {

        synchronized (SensitiveWordTrie.class) {
            TrieNode current = root;

            for (int i = 0; i < word.length(); i++) {
                int cp = word.codePointAt(i);

                current = current.children.computeIfAbsent(cp, k -> new TrieNode());
            }

            if (current.wordMateInfoList == null) {
                current.wordMateInfoList = new ArrayList<>();
            }

            // Several rules can end at the same node, for example a single word that also appears
            // in a group. word keeps the text, which matching uses as a key.
            current.wordMateInfoList.add(wordMateInfo);
            current.word = word;
        }
    }

    public static SensitiveInfoBean.SensitiveWordsInfo getSensitiveWordsInfo(String type) {
        return sensitiveWordsInfoMap.get(type);
    }

    public static List<WordMateInfo> containsSensitiveWord(String input) {

        synchronized (SensitiveWordTrie.class) {

            // Removes whitespace, control and format characters (\p{C}), separators (\p{Z}) and
            // other symbols (\p{So}), so "a b" matches the word "ab".
            String patternStr = "[\\s\\p{C}\\p{Z}\\p{So}]";
            input = input.replaceAll(patternStr, "");

            TrieNode currentRoot = getRoot();
            Map<Integer, WordMateInfo> wordMateInfoMap = new HashMap<>();
            Map<String, TrieNode> matchedNodes = new HashMap<>();

            // Each start position is followed as far as the trie allows, so overlapping and nested
            // words are all found.
            for (int i = 0; i < input.length(); ) {
                TrieNode current = currentRoot;
                int j = i;

                while (j < input.length()) {
                    int cp = input.codePointAt(j);

                    current = current.children.get(cp);
                    if (current == null) break;

                    if (current.word != null && ListUtils.notEmpty(current.wordMateInfoList)) {
                        for (WordMateInfo wordMateInfo : current.wordMateInfoList) {
                            // Keying by index keeps each rule once, even when several of its
                            // words, or repeats of one word, match.
                            wordMateInfoMap.put(wordMateInfo.index, wordMateInfo);
                        }
                        // Only the key set of this map is used later.
                        matchedNodes.put(current.word, current);
                    }

                    j++;
                }

                i++; // 继续找下一个起始位置
            }

            List<WordMateInfo> result = new ArrayList<>();

            List<WordMateInfo> wordMateInfoList = new ArrayList<>(wordMateInfoMap.values());
            // A rule is kept only if each of its words was seen somewhere in the input, in any
            // order. A group {"x", "y"} needs both x and y present.
            for (WordMateInfo wordMateInfo : wordMateInfoList) {
                String[] words = wordMateInfo.words;
                boolean valid = true;
                for (String word : words) {
                    if (!matchedNodes.containsKey(word)) {
                        valid = false;
                        break;
                    }
                }
                if (valid) {
                    result.add(wordMateInfo);
                }
            }

            // Ascending index follows load order, both within the group list and within each
            // group.
            result.sort(Comparator.comparingInt(o -> o.index));

            return result;
        }
    }
}
