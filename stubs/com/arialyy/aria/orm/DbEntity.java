// Stand-in for Aria 3.8 (com.arialyy.aria): a table row; findDatas runs a paged SQL-style where clause over the task table.
package com.arialyy.aria.orm;

import com.arialyy.aria.core.download.DownloadEngine;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.util.CheckUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DbEntity {
    /**
     * Only and-joined =, !=, <> and like conditions are understood here, each compared as text;
     * any other operator or a parenthesis makes matches throw IllegalArgumentException, where
     * SQLite would run it.
     */
    private static final Pattern CONDITION = Pattern.compile("(?i)\\s*(\\w+)\\s*(!=|<>|=|like)\\s*(.*?)\\s*");

    /**
     * Rows of clazz matching {@code where} ("col=? and col!='' and col like '%x%' ... [order by col [asc|desc]]",
     * each ? bound to the next value), page by page (from 1); null when the page is empty.
     */
    public static <T extends DbEntity> List<T> findDatas(Class<T> clazz, int page, int num, String where, String... values) {
        CheckUtil.checkPageParams(page, num);
        String order = null;
        int split = where.toLowerCase(Locale.ROOT).indexOf(" order by ");
        if (split >= 0) {
            order = where.substring(split + 10).trim();
            where = where.substring(0, split);
        }
        String[] conditions = where.trim().isEmpty() ? new String[0] : where.trim().split("(?i)\\s+and\\s+");
        List<T> rows = new ArrayList<>();
        // Rows come only from DownloadEngine's in-memory task table and are tested field by field
        // through reflection, while Aria's DbEntity runs the where clause as SQL on its SQLite
        // database.
        for (DownloadEntity row : DownloadEngine.rows()) {
            if (clazz.isInstance(row) && matches(row, conditions, values)) {
                rows.add(clazz.cast(row));
            }
        }
        if (order != null) {
            sort(rows, order);
        }
        int from = (page - 1) * num;
        if (from >= rows.size()) {
            return null;
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + num)));
    }

    private static boolean matches(DbEntity row, String[] conditions, String[] values) {
        int arg = 0;
        for (String condition : conditions) {
            Matcher m = CONDITION.matcher(condition);
            if (!m.matches()) {
                throw new IllegalArgumentException("unsupported condition: " + condition);
            }
            String literal = m.group(3);
            String expected;
            if (literal.equals("?")) {
                expected = values[arg++];
            } else if (literal.length() >= 2 && literal.startsWith("'") && literal.endsWith("'")) {
                expected = literal.substring(1, literal.length() - 1).replace("''", "'");
            } else {
                expected = literal;
            }
            String actual = column(row, m.group(1));
            String operator = m.group(2).toLowerCase(Locale.ROOT);
            boolean ok;
            if (actual == null) {
                ok = false;
            } else if (operator.equals("like")) {
                ok = like(expected).matcher(actual).matches();
            } else {
                ok = actual.equals(expected) == operator.equals("=");
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static Pattern like(String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    private static <T extends DbEntity> void sort(List<T> rows, String order) {
        String[] parts = order.split("\\s+");
        final String name = parts[0];
        final boolean descending = parts.length > 1 && parts[1].equalsIgnoreCase("desc");
        Collections.sort(rows, (a, b) -> {
            int result = compare(column(a, name), column(b, name));
            return descending ? -result : result;
        });
    }

    private static int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static String column(DbEntity row, String name) {
        String field = name.equalsIgnoreCase("rowid") ? "id" : name;
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                Object value = f.get(row);
                return value == null ? null : String.valueOf(value);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no such column: " + name);
    }
}
