/*
 * Shared helpers for range clamping, the normalised last element of an integer progression,
 * projecting a point onto a line, the error for an unset lateinit property, and copying a
 * collection into an array. IntProgression's constructor relies on progressionLastElement, and
 * DelimitedRangesIterator relies on coerceInInt. The array copiers use size() only as a starting
 * capacity and adapt to the count the iterator actually yields.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public abstract class CoreUtilsKt {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    public static float coerceInFloat(float value, float minimumValue, float maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException(
                    "Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        }
        if (value < minimumValue) return minimumValue;
        if (value > maximumValue) return maximumValue;
        return value;
    }

    public static int coerceInInt(int value, int minimumValue, int maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException(
                    "Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        }
        if (value < minimumValue) return minimumValue;
        if (value > maximumValue) return maximumValue;
        return value;
    }

    /**
     * Returns the last value reached from start by whole steps without passing end, found from the
     * two values' remainders modulo the step; when start is already at or past end, end itself is
     * returned. Example: start 0, end 10, step 3 gives remainders 1 and 0, so the result is 10 - 1
     * = 9.
     */
    public static final int progressionLastElement(int start, int end, int step) {
        if (step > 0) {
            if (start >= end) return end;
            int rem1 = end % step;
            // Java's % keeps the dividend's sign, so negative remainders are shifted into
            // 0..step-1 before they are compared.
            if (rem1 < 0) rem1 += step;
            int rem2 = start % step;
            if (rem2 < 0) rem2 += step;
            int diffRem = rem1 - rem2;
            if (diffRem < 0) diffRem += step;
            return end - diffRem;
        } else if (step < 0) {
            if (start <= end) return end;
            int absStep = -step;
            int rem1 = start % absStep;
            if (rem1 < 0) rem1 += absStep;
            int rem2 = end % absStep;
            if (rem2 < 0) rem2 += absStep;
            int diffRem = rem1 - rem2;
            if (diffRem < 0) diffRem += absStep;
            // The descending case mirrors the ascending one: start 10, end 0, step -3 gives
            // remainders 1 and 0, so the result is 0 + 1 = 1.
            return end + diffRem;
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    /** Returns the position of point along the line (origin, direction) and its distance from that line. */
    public static Pair projectPointOntoLine(Vec2 origin, Vec2 direction, Vec2 point) {
        // dot is the position along the line, and the distance is measured to origin + direction *
        // dot, which is the perpendicular foot only when direction has unit length; origin (0,0),
        // direction (1,0) and point (3,4) give (3, 4).
        float dot = (point.y - origin.y) * direction.y + (point.x - origin.x) * direction.x;
        float x = point.x - (direction.x * dot + origin.x);
        float y = point.y - (direction.y * dot + origin.y);
        return new Pair(Float.valueOf(dot), Float.valueOf((float) Math.sqrt(y * y + x * x)));
    }

    public static void throwUninitialized(String varName) {
        String message = "lateinit property " + varName + " has not been initialized";
        UninitializedPropertyAccessException exception = new UninitializedPropertyAccessException(message);
        // Drop the frames of this helper from the reported stack trace.
        String name = CoreUtilsKt.class.getName();
        StackTraceElement[] stackTrace = exception.getStackTrace();
        int length = stackTrace.length;
        // Keeps the index of the last frame from this class; it stays -1 when there is none, and
        // then the whole trace is copied.
        int lastIndex = -1;
        for (int i = 0; i < length; i++) {
            if (name.equals(stackTrace[i].getClassName())) {
                lastIndex = i;
            }
        }
        exception.setStackTrace(Arrays.copyOfRange(stackTrace, lastIndex + 1, length));
        throw exception;
    }

    public static final Object[] collectionToArray(Collection collection) {
        int size = collection.size();
        if (size == 0) return EMPTY_ARRAY;

        Iterator iterator = collection.iterator();
        if (!iterator.hasNext()) return EMPTY_ARRAY;

        Object[] result = new Object[size];
        int index = 0;
        while (true) {
            result[index] = iterator.next();
            index++;
            if (index >= result.length) {
                if (!iterator.hasNext()) {
                    return result;
                }
                // The iterator produced more than size() elements, so capacity grows by about
                // half: 4 becomes 13 >>> 1 = 6. If that does not grow, it is capped at
                // Integer.MAX_VALUE - 2.
                int newLength = (index * 3 + 1) >>> 1;
                if (newLength <= index) {
                    if (index >= Integer.MAX_VALUE - 2) throw new OutOfMemoryError();
                    newLength = Integer.MAX_VALUE - 2;
                }
                result = Arrays.copyOf(result, newLength);
            } else if (!iterator.hasNext()) {
                result = Arrays.copyOf(result, index);
                return result;
            }
        }
    }

    public static final Object[] collectionToTypedArray(Collection collection, Object[] array) {
        int size = collection.size();
        if (size == 0) {
            if (array.length > 0) {
                array[0] = null;
            }
            return array;
        }

        Iterator iterator = collection.iterator();
        if (!iterator.hasNext()) {
            if (array.length > 0) {
                array[0] = null;
            }
            return array;
        }

        // As with Collection.toArray(T[]), a caller array that is large enough is filled in place;
        // otherwise a new array of the same component type and of size() length is made.
        Object[] result = (size <= array.length) ? array : (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        int index = 0;
        while (true) {
            result[index] = iterator.next();
            index++;
            if (index >= result.length) {
                if (!iterator.hasNext()) {
                    break;
                }
                int newLength = (index * 3 + 1) >>> 1;
                if (newLength <= index) {
                    if (index >= Integer.MAX_VALUE - 2) throw new OutOfMemoryError();
                    newLength = Integer.MAX_VALUE - 2;
                }
                result = Arrays.copyOf(result, newLength);
            } else if (!iterator.hasNext()) {
                // When the caller's array was filled in place and has room left, the slot after
                // the last element is set to null instead of trimming.
                if (result == array) {
                    array[index] = null;
                    return array;
                }
                result = Arrays.copyOf(result, index);
                return result;
            }
        }
        return result;
    }
}
