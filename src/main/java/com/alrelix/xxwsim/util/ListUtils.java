/*
 * Null-tolerant helpers for lists and arrays: emptiness and index-range checks, element access and
 * removal, lookup by id through the HasIdBean and HasStrIdBean interfaces, and copying. inScope
 * decides for get and the index remove, and isEmpty guards the first and last accessors, so bad
 * input yields null, false or -1 instead of an exception. removeAfter, removeLast, removeFirst and
 * the remove methods change the list they are given.
 */
package com.alrelix.xxwsim.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ListUtils {

    public static boolean isEmpty(@Nullable List<?> lis) {
        return lis == null || lis.isEmpty();
    }

    public static <T> boolean isEmpty(@Nullable T[] arr) {
        return arr == null || arr.length == 0;
    }

    public static <T> boolean notEmpty(@Nullable T[] arr) {
        return arr != null && arr.length > 0;
    }

    public static boolean notEmpty(@Nullable List<?> lis) {
        return lis != null && !lis.isEmpty();
    }

    /**
     * A null list, a null index or an index outside 0..size-1 returns null instead of throwing.
     */
    public static <T> T get(@Nullable List<T> lis, Integer index) {
        return outScope(lis, index) ? null : lis.get(index);
    }

    @Nullable
    public static <T> T removeLast(@Nullable List<T> lis) {
        return isEmpty(lis) ? null : lis.remove(lis.size() - 1);
    }

    /**
     * 删除 index 后的列表的数据。不会删除自身【index 位置上】
     */
    @Nullable
    public static <T> List<T> removeAfter(@Nullable List<T> lis, int index) {
        // tail is a subList view, so clearing it removes those elements from lis itself: for [a,
        // b, c, d] and index 1 the result is [c, d] and lis becomes [a, b]. The result is a new
        // list, empty when nothing follows index.
        List<T> resultLis = new ArrayList<>();
        if (notEmpty(lis)) {
            if (index + 1 < lis.size()) {
                List<T> tail = lis.subList(index + 1, lis.size());
                resultLis.addAll(tail);
                tail.clear();
            }
        }
        return resultLis;
    }

    @Nullable
    public static <T> T getLast(@Nullable List<T> lis) {
        return isEmpty(lis) ? null : lis.get(lis.size() - 1);
    }

    @Nullable
    public static <T> T getFirst(@Nullable List<T> lis) {
        return isEmpty(lis) ? null : lis.get(0);
    }

    @Nullable
    public static <T> T removeFirst(@Nullable List<T> reqHeaderBeans) {
        return isEmpty(reqHeaderBeans) ? null : reqHeaderBeans.remove(0);
    }

    @Nullable
    public static HasStrIdBean getByStrId(@Nullable List<? extends HasStrIdBean> lis, String strId) {
        if (lis != null) {
            for (HasStrIdBean bean : lis) {
                // Returns the first bean whose id equals strId under Objects.equals, so a null
                // strId matches a bean with a null id.
                if (Objects.equals(bean.getId(), strId)) {
                    return bean;
                }
            }
        }
        return null;
    }

    public static <T> List<T> get(List<T> lis) {
        return lis == null ? new ArrayList<>() : lis;
    }


    /**
     * The cast is unchecked: a List with any element type is returned as it is, and anything else,
     * null included, becomes a new empty list.
     */
    public static <T> List<T> get(Object obj) {
        if (obj instanceof List) {
            return (List<T>) obj;
        }
        return new ArrayList<>();
    }

    public static boolean inScope(@Nullable List<?> lis, @Nullable Integer index) {
        return index != null
                && lis != null &&
                index < lis.size() && index >= 0;
    }

    public static boolean outScope(@Nullable List<?> lis, @Nullable Integer index) {
        return !inScope(lis, index);
    }

    public static boolean remove(@Nullable List<?> lis, @Nullable Integer index) {
        if (inScope(lis, index)) {
            // intValue makes the call resolve to remove(int), which removes by position; passing
            // the Integer would pick remove(Object), which looks for an equal element.
            lis.remove(index.intValue());
            return true;
        } else {
            return false;
        }
    }

    public static boolean remove(List<? extends HasIdBean> beans, int id) {
        return beans != null &&
                beans.removeIf(o -> o.getId() == id);
    }

    public static boolean remove(List<? extends HasStrIdBean> beans, String id) {
        return beans != null &&
                beans.removeIf(o -> Objects.equals(o.getId(), id));
    }

    /**
     * Nested Maps are converted through MapUtils.toHashMap and nested Lists recursively, so the
     * outer list and nested lists are new ArrayLists while other elements are the same objects.
     */
    public static ArrayList<?> toArrayList(List<?> lis) {
        ArrayList<Object> arrayList = new ArrayList<>();
        for (Object o : lis) {
            if (o instanceof Map) {
                arrayList.add(MapUtils.toHashMap((Map) o));
            } else if (o instanceof List) {
                arrayList.add(toArrayList((List<?>) o));
            } else {
                arrayList.add(o);
            }
        }
        return arrayList;
    }

    public static <T> int indexOf(List<T> list, Predicate<T> predicate) {
        return indexOf(list, 0, predicate);
    }

    public static <T> int indexOf(List<T> list, int fromIndex, Predicate<T> predicate) {
        // A fromIndex outside 0..size-1, which covers any index on an empty list, returns -1
        // without calling the predicate.
        if (list != null && predicate != null && fromIndex >= 0 && fromIndex < list.size()) {
            for (int i = fromIndex; i < list.size(); i++) {
                if (predicate.test(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Nonnull
    public static <T> List<T> getItemNotNullList(@Nullable List<T> list) {
        List<T> resultList = new ArrayList<>();
        if (list != null) {
            list.forEach(s -> {
                if (s == null) return;
                resultList.add(s);
            });
        }
        return resultList;
    }

    @SafeVarargs
    public static <T> List<T> newList(T... ts) {
        // Copies into an ArrayList because the list from Arrays.asList has a fixed size and cannot
        // grow.
        return new ArrayList<>(Arrays.asList(ts));
    }

    public interface HasStrIdBean {
        String getId();
    }

    public interface HasIdBean {
        int getId();
    }
}
