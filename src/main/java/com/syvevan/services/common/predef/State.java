/*
 * Models a step that takes a state and returns the next state together with a result, kept as the
 * function run. Nothing happens until run is called with a starting state. flatMap passes the
 * state left by one step into the next, and map, map2, product, sequence, traverse and foldLeft
 * are all built on flatMap. As a result, each step sees the state left by the step before it.
 */
package com.syvevan.services.common.predef;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

public class State<S, R> {

    private final Function<? super S, Tuple2<S, R>> run;

    public State(Function<? super S, Tuple2<S, R>> run) {
        this.run = run;
    }


    public static <S, R> State<S, R> pure(R value) {
        // The state passes through unchanged, and value is returned for every run.
        return new State<>((S state) -> Tuple.of(state, value));
    }

    public static <S> State<S, Void> set(S state) {
        // The incoming state is dropped and replaced, and the result is null.
        return new State<>(ignore -> Tuple.of(state, null));
    }

    public static <S> State<S, S> get() {
        return new State<>(state -> Tuple.of(state, state));
    }


    public Tuple2<S, R> run(S state) {
        return run.apply(state);
    }

    public S runAndGetState(S state) {
        return run(state).getFirst();
    }

    public R runAndGetValue(S state) {
        return run(state).getSecond();
    }


    public <R2> State<S, R2> flatMap(Function<? super R, State<S, R2>> mapper) {
        return new State<>(state -> {
            Tuple2<S, R> result = run(state);
            // This step runs first; the State that mapper builds from its result then runs on the
            // updated state.
            return mapper.apply(result.getSecond()).run(result.getFirst());
        });
    }

    public <R2> State<S, R2> map(Function<? super R, R2> mapper) {
        return flatMap(r -> pure(mapper.apply(r)));
    }

    public <R2, R3> State<S, R3> map2(State<S, R2> other, BiFunction<? super R, ? super R2, R3> mapper) {
        // This step's result r1 is produced first, and other then runs on the state this step
        // left.
        return flatMap(r1 -> other.map(r2 -> mapper.apply(r1, r2)));
    }

    public <R1> State<S, Tuple2<R, R1>> product(State<S, R1> other) {
        return map2(other, Tuple::of);
    }


    public static <S, R> State<S, List<R>> sequence(List<State<S, R>> list) {
        // A fresh list for every run, filled in place by the combining functions below.
        State<S, List<R>> zero = new State<>(state -> Tuple.of(state, new ArrayList<>()));
        // A sequential stream's reduce uses only the accumulator and never calls the combiner, so
        // results are appended in list order. For [a, b] this builds zero.map2(a).map2(b), which
        // yields [ra, rb], with the state passing through a and then b. An empty list gives zero:
        // the state is unchanged and the result is an empty list.
        return list.stream().reduce(
                zero,
                (acc, next) -> acc.map2(next, (rs, n) -> {
                    rs.add(n);
                    return rs;
                }),
                (left, right) -> left.map2(right, (rs, ls) -> {
                    rs.addAll(ls);
                    return rs;
                })
        );
    }

    public static <S, R, R1> List<State<S, R1>> lift(List<R> list, Function<R, State<S, R1>> liftF) {
        return list.stream().map(liftF).collect(Collectors.toList());
    }

    public static <S, R, R1> State<S, List<R1>> traverse(List<R> list, Function<R, State<S, R1>> liftF) {
        return sequence(lift(list, liftF));
    }

    public static <S, R, RF> State<S, RF> foldLeft(List<State<S, R>> list, RF zero, BiFunction<RF, R, RF> folder) {
        // The fold runs only after every state step has run; the throwing combiner is never
        // reached on the sequential stream used here.
        return sequence(list).map(l -> l.stream().reduce(zero, folder, (rf, rf2) -> {
            throw new RuntimeException("empty combiner");
        }));
    }


}
