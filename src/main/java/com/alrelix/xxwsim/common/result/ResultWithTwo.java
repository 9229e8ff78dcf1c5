package com.alrelix.xxwsim.common.result;

/**
 * 携带两个值的结果
 * Immutable pair used by lookups that return a value and its position, for example a record and
 * its index, or (null, -1) when nothing is found.
 */
public class ResultWithTwo<T1, T2> {

    private final T1 value1;

    private final T2 value2;

    public ResultWithTwo(T1 value1, T2 value2) {
        this.value1 = value1;
        this.value2 = value2;
    }

    public T1 getValue1() {
        return value1;
    }

    public T2 getValue2() {
        return value2;
    }

    @Override
    public String toString() {
        return "ResultWithTwo{" +
                "value1=" + value1 +
                ", value2=" + value2 +
                '}';
    }
}
