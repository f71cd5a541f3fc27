package e0.p.c;

/**
 * The Kotlin null and equality checks under the short names the code calls them by; each hands on
 * to kotlin.jvm.internal.Intrinsics.
 */
public class Intrinsics {
    /** areEqual */
    public static boolean a(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    /** checkExpressionValueIsNotNull */
    public static void b(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** throwNpe */
    public static void e() {
        kotlin.jvm.internal.Intrinsics.throwNpe();
    }

    /** throwParameterIsNullException */
    public static void f(String parameterName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, parameterName);
    }

    /** throwUninitializedPropertyAccessException */
    public static void g(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static boolean areEqual(Object first, Object second) {
        return a(first, second);
    }

    public static void throwNpe() {
        e();
    }

    public static void throwParameterIsNullException(String parameterName) {
        f(parameterName);
    }

    public static void checkExpressionValueIsNotNull(Object value, String expression) {
        b(value, expression);
    }
}
