// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Conditions on named fields that the server applies to a search. */
public class SelectionCriteria implements Serializable {

    public static final int EQUALS = 1;
    public static final int STARTS_WITH = 2;
    public static final int CONTAINS = 3;
    public static final int GREATER_OR_EQUAL = 4;
    public static final int LESS_OR_EQUAL = 5;

    public record Condition(String field, int operator, Object value, int type) implements Serializable {

        /** Whether a field's actual value meets the condition (texts ignore case). */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public boolean test(Object actual) {
            if (actual == null) {
                return false;
            }
            if (actual instanceof Date || actual instanceof Number) {
                Comparable a = actual instanceof Number n ? (Comparable) Long.valueOf(n.longValue()) : (Comparable) actual;
                Comparable v = actual instanceof Number ? Long.valueOf(value.toString().trim()) : (Comparable) value;
                int c = a.compareTo(v);
                return operator == GREATER_OR_EQUAL ? c >= 0 : operator == LESS_OR_EQUAL ? c <= 0 : c == 0;
            }
            String a = actual.toString().toLowerCase();
            String v = value.toString().trim().toLowerCase();
            return switch (operator) {
                case STARTS_WITH -> a.startsWith(v);
                case CONTAINS -> a.contains(v);
                case GREATER_OR_EQUAL -> a.compareTo(v) >= 0;
                case LESS_OR_EQUAL -> a.compareTo(v) <= 0;
                default -> a.equals(v);
            };
        }
    }

    private final ArrayList<Condition> conditions = new ArrayList<>();

    public void addCondition(String field, int operator, Object value, int type) {
        conditions.add(new Condition(field, operator, value, type));
    }

    public List<Condition> getConditions() {
        return conditions;
    }
}
