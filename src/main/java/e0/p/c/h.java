package e0.p.c;

/** The same checks as {@link Intrinsics}, under the other short name the code uses. */
public class h extends Intrinsics {
}
