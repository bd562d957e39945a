package com.selmelia.andframe.bigapple.db.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds "base [WHERE c1 AND c2 ...] [ORDER BY o1, o2 ...] [expressions]" with the values of the
 * conditions as arguments. A condition or expression is added only when its flag is true.
 */
public class SqlCreator {
    private final String baseSql;
    private boolean hasWhere;
    private final StringBuilder where = new StringBuilder();
    private final StringBuilder order = new StringBuilder();
    private final StringBuilder expressions = new StringBuilder();
    private final List<String> whereArgs = new ArrayList<String>();
    private final List<String> expressionArgs = new ArrayList<String>();

    /**
     * @param hasWhere whether baseSql already holds a WHERE, so that the first condition joins
     *                 with AND
     */
    public SqlCreator(String baseSql, boolean hasWhere) {
        this.baseSql = baseSql;
        this.hasWhere = hasWhere;
    }

    /**
     * Adds "expression" to the WHERE part and value as its argument; a null value adds no
     * argument.
     */
    public void and(String expression, String value, boolean condition) {
        if (!condition) {
            return;
        }
        where.append(hasWhere ? " AND " : " WHERE ").append(expression);
        hasWhere = true;
        if (value != null) {
            whereArgs.add(value);
        }
    }

    public void and(String expression, boolean condition) {
        and(expression, null, condition);
    }

    public void orderBy(String column) {
        orderBy(column, false);
    }

    public void orderBy(String column, boolean desc) {
        order.append(order.length() == 0 ? " ORDER BY " : ", ").append(column);
        if (desc) {
            order.append(" DESC");
        }
    }

    public void orderByDesc(String column) {
        orderBy(column, true);
    }

    /**
     * Appends raw SQL (such as "limit 0,20") at the end; a non-empty value is added as its
     * argument.
     */
    public void addExpression(String expression, String value, boolean condition) {
        if (!condition) {
            return;
        }
        expressions.append(' ').append(expression);
        if (value != null && value.length() > 0) {
            expressionArgs.add(value);
        }
    }

    public String getSQL() {
        return baseSql + where + order + expressions;
    }

    public String[] getArgs() {
        List<String> args = new ArrayList<String>(whereArgs);
        args.addAll(expressionArgs);
        return args.toArray(new String[args.size()]);
    }
}
