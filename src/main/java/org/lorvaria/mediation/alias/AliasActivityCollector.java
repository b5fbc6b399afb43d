package org.lorvaria.mediation.alias;

import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.Random;
import java.util.Set;

import liq.dcj;

import org.galmera.mediation.activity.InlandInterActivity;
import org.galmera.mediation.activity.InlandNatActivity;
import org.galmera.mediation.activity.InlandSplActivity;
import org.galmera.mediation.activity.alias.DQFwJszHirjOOZvMFILBQFmiL;
import org.galmera.mediation.activity.alias.GkAreECvOfaYxEuZLzOtHlSfD;
import org.galmera.mediation.activity.alias.TpzVknUgWWusqcfPkomzdJdIu;

/**
 * Holds the alias subclasses of the three activity types and hands out one of each kind at random.
 */
public final class AliasActivityCollector {

    public static final String TAG = "Hulk.Alias";

    /**
     * The expected size of 1 only sizes the initial table; further classes still fit.
     */
    private static final Set<Class<? extends InlandSplActivity>> subClassesOfInlandSplActivity = Sets.newHashSetWithExpectedSize(1);
    private static final Set<Class<? extends InlandNatActivity>> subClassesOfInlandNatActivity = Sets.newHashSetWithExpectedSize(1);
    private static final Set<Class<? extends InlandInterActivity>> subClassesOfInlandInterActivity = Sets.newHashSetWithExpectedSize(1);

    static {
        // Registration runs before the log below, so the logged sets already hold the classes. An
        // IllegalArgumentException from registerWith here makes class initialization fail.
        initializeAliasActivities();

        new dcj()
                .e("HulkAlias")
                .d("initialize")
                .b(Iterables.toString(subClassesOfInlandSplActivity))
                .g(Iterables.toString(subClassesOfInlandNatActivity))
                .a(Iterables.toString(subClassesOfInlandInterActivity))
                .d()
                .a();
    }

    /**
     * Types are checked in the order Spl, Nat, Inter. A class assignable to more than one lands
     * only in the first match. Registering the same class twice keeps one entry.
     */
    public static void registerWith(Class<?> klass) {
        if (InlandSplActivity.class.isAssignableFrom(klass)) {
            subClassesOfInlandSplActivity.add(klass.<InlandSplActivity>asSubclass(InlandSplActivity.class));
        } else if (InlandNatActivity.class.isAssignableFrom(klass)) {
            subClassesOfInlandNatActivity.add(klass.<InlandNatActivity>asSubclass(InlandNatActivity.class));
        } else if (InlandInterActivity.class.isAssignableFrom(klass)) {
            subClassesOfInlandInterActivity.add(klass.<InlandInterActivity>asSubclass(InlandInterActivity.class));
        } else {
            throw new IllegalArgumentException(klass + " is NOT subclass of " + InlandSplActivity.class + ", " + InlandNatActivity.class + " or " + InlandInterActivity.class);
        }
    }

    private AliasActivityCollector() {}

    public static Optional<Class<? extends InlandSplActivity>> subClassOfInlandSplActivity() {
        if (subClassesOfInlandSplActivity.isEmpty()) {
            return Optional.absent();
        }
        // The index lies in [0, size), so with 3 entries it is 0, 1 or 2, each equally likely. It
        // is resolved by walking the set in its own iteration order.
        Class<? extends InlandSplActivity> result =
                Iterables.get(subClassesOfInlandSplActivity,
                        new Random().nextInt(subClassesOfInlandSplActivity.size()));

        return Optional.of(result);
    }

    public static Optional<Class<? extends InlandNatActivity>> subClassOfInlandNatActivity() {
        if (subClassesOfInlandNatActivity.isEmpty()) {
            return Optional.absent();
        }
        Class<? extends InlandNatActivity> result =
                Iterables.get(subClassesOfInlandNatActivity,
                        new Random().nextInt(subClassesOfInlandNatActivity.size()));

        return Optional.of(result);
    }

    public static Optional<Class<? extends InlandInterActivity>> subClassOfInlandInterActivity() {
        if (subClassesOfInlandInterActivity.isEmpty()) {
            return Optional.absent();
        }
        Class<? extends InlandInterActivity> result =
                Iterables.get(subClassesOfInlandInterActivity,
                        new Random().nextInt(subClassesOfInlandInterActivity.size()));

        return Optional.of(result);
    }

    /**
     * This is public and may be called again. Repeat calls add nothing new, since the sets drop
     * duplicates.
     */
    public static void initializeAliasActivities() {
        registerWith(TpzVknUgWWusqcfPkomzdJdIu.class);
        registerWith(GkAreECvOfaYxEuZLzOtHlSfD.class);
        registerWith(DQFwJszHirjOOZvMFILBQFmiL.class);
    }

}
