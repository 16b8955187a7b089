/*
 * Picks out which bean in a group was changed from its defaults by comparing each one, through
 * equals, with a fresh instance made by the no-arg constructor. Every bean class must therefore
 * override equals and hashCode and be instantiable by reflection.
 */
package com.syvevan.services.common.predef;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static com.syvevan.services.common.predef.Predef.requireNonEmpty;

public class Beans {

    private Beans() {
    }

    @SafeVarargs
    public static <A> Either<String, A> chooseModifiedBean(A... beans) {
        return chooseModifiedBean(Arrays.asList(beans));
    }

    /**
     * Exactly one modified bean comes back as Right, and none gives the first element as Right;
     * two or more give Left. Example: [default, edited, default] gives Right(edited), while
     * [edited, edited] gives Left.
     */
    public static <A> Either<String, A> chooseModifiedBean(List<A> beans) {

        requireNonEmpty(beans, "'beans' collection should contain more than one element");

        final List<A> modified = beans.stream().filter(Beans::isModifiedBean).collect(Collectors.toList());

        if (modified.size() == 1) {
            return Either.right(modified.get(0));
        } else if (modified.isEmpty()) {
            // take first
            return Either.right(beans.get(0));
        }

        return Either.left("More than one modified");
    }

    public static <A> boolean isModifiedBean(A object) {

        if (!beanHasOverriddenEquals(object.getClass())) {
            throw new RuntimeException("Bean is supposed to have properly overridden equals and hash code (it did not pass reflexivity test)");
        }
        return !object.equals(newInstance(object.getClass()));
    }

    /**
     * Two fresh instances are unequal under Object's identity equals, so a class without its own
     * equals fails here. isModifiedBean thus builds three instances per bean checked.
     */
    public static boolean beanHasOverriddenEquals(Class<?> type) {

        // just test reflexivity

        final Object first = newInstance(type);
        final Object second = newInstance(type);

        return first.equals(second) && first.hashCode() == second.hashCode();
    }

    public static <A> A newInstance(Class<A> type) {

        try {
            return type.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Object of type " + type + " is required to have a constructor with no args", e);
        }
    }
}
