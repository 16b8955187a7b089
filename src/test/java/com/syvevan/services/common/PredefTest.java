/*
 * Tests the predef helpers: Either, State, Lazy, the thread-local memo and its move to another
 * thread, the thread-store task wrappers, the string cleanser, SemanticVersion, Versioned, the
 * tuple map collector and the copying of thread context.
 */
package com.syvevan.services.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvevan.services.common.api.json.AsgJsonTypesModule;
import com.syvevan.services.common.executors.ThreadStoreAwareCallable;
import com.syvevan.services.common.executors.ThreadStoreAwareRunnable;
import com.syvevan.services.common.predef.*;
import com.syvevan.services.common.utils.CleanserUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import org.apache.logging.log4j.ThreadContext;
import org.junit.Test;

import static org.junit.Assert.*;

public class PredefTest {

    @Test
    public void eitherMapsOnlyTheRight() {
        Either<String, Integer> right = Either.right(2);
        Either<String, Integer> left = Either.left("failed");
        // map applies only to a right value, turning 2 into 3, while a left value passes through
        // unchanged.
        assertEquals(Integer.valueOf(3), right.map(x -> x + 1).getRight());
        assertEquals("failed", left.map(x -> x + 1).getLeft());
        assertEquals(Optional.empty(), left.toOptional());
        // orElseGet feeds the left value to the function, and the length of failed is 6.
        assertEquals(Integer.valueOf(6), left.orElseGet(String::length));
        try {
            // The exception is built from the left value, which becomes its message.
            left.orElseThrow(IllegalStateException::new);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("failed", expected.getMessage());
        }
    }

    @Test
    public void stateSequenceStartsAfreshOnEveryRun() {
        // Each step turns state s into state s + 1 with value s * 10. Run from 1, three steps give
        // the values 10, 20, 30 and the end state 4.
        State<Integer, Integer> step = new State<>(s -> Tuple.of(s + 1, s * 10));
        State<Integer, java.util.List<Integer>> sequence = State.sequence(Arrays.asList(step, step, step));
        assertEquals(Arrays.asList(10, 20, 30), sequence.runAndGetValue(1));
        // A second run from the same start gives the same list, so the sequence keeps nothing
        // between runs.
        assertEquals(Arrays.asList(10, 20, 30), sequence.runAndGetValue(1));
        assertEquals(Integer.valueOf(4), sequence.runAndGetState(1));
        // foldLeft sums the step values from 0: 10 + 20 + 30 = 60.
        assertEquals(Integer.valueOf(60), State.foldLeft(Arrays.asList(step, step, step), 0, Integer::sum).runAndGetValue(1));
    }

    @Test
    public void lazyComputesOnce() {
        AtomicInteger calls = new AtomicInteger();
        Lazy<String> lazy = new Lazy<>(() -> "v" + calls.incrementAndGet());
        assertEquals("v1", lazy.get());
        assertEquals("v1", lazy.get());
        assertEquals(1, calls.get());
    }

    @Test
    public void threadLocalMemoMovesToAnotherThread() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // The loader counts its calls, so the counter shows how many keys were computed instead of
        // being taken from memory.
        ThreadLocalMemo<String, Integer> memo = Memo.threadLocal(key -> Optional.of(calls.incrementAndGet()));
        assertEquals(Optional.of(1), memo.apply("a"));
        assertEquals(Optional.of(1), memo.apply("a"));
        ThreadLocalMemo.Memory<String, Integer> exported = memo.exportMemory();
        // A Cloneable value that inherits its clone is exported as a copy.
        Counter counter = new Counter();
        ThreadLocalMemo<String, Counter> counters = Memo.threadLocal(key -> Optional.of(counter));
        counters.apply("c");
        assertNotSame(counter, counters.exportMemory().getData().get("c").get());
        AtomicReference<Optional<Integer>> other = new AtomicReference<>();
        AtomicReference<Optional<Integer>> imported = new AtomicReference<>();
        // The new thread starts with an empty memo. b costs a second load and gives 2; after the
        // import, a answers 1 with no third load.
        Thread thread = new Thread(() -> {
            other.set(memo.apply("b"));
            memo.importMemory(exported);
            imported.set(memo.apply("a"));
        });
        thread.start();
        thread.join();
        assertEquals(Optional.of(2), other.get());
        assertEquals(Optional.of(1), imported.get());
        assertEquals(2, calls.get());
    }

    public static class Counter implements Cloneable {
    }

    @Test
    public void threadStoreWrappersClearThePoolThreadAlsoWhenTheTaskFails() throws Exception {
        ThreadLocalMemo<String, Object> memo = Memo.threadLocal(key -> Optional.of("v"));
        Runnable failing = () -> {
            memo.apply("k");
            ThreadContext.put("user", "u");
            throw new IllegalStateException("fails");
        };
        try {
            new ThreadStoreAwareRunnable(memo, failing).run();
            fail();
        } catch (IllegalStateException expected) {
        }
        assertTrue(ThreadContext.isEmpty());
        assertTrue(memo.exportMemory().getData().isEmpty());
        try {
            new ThreadStoreAwareCallable<>(memo, () -> {
                failing.run();
                return null;
            }).call();
            fail();
        } catch (IllegalStateException expected) {
        }
        assertTrue(ThreadContext.isEmpty());
        assertTrue(memo.exportMemory().getData().isEmpty());
    }

    @Test
    public void cleanserRemovesLineBreaksThatJoinUpAfterARemoval() {
        // The cleanser removes carriage returns and %0d or %0A sequences, and repeats when a
        // removal joins up a new one. In %0%0dd the inner %0d goes and the remaining %0d goes too;
        // %0%0AA works the same way, leaving ab.
        assertEquals("ab", CleanserUtils.customStringCleanser("a\r%0%0dd%0%0AAb"));
    }

    @Test
    public void semanticVersionParsesComparesAndSerialises() throws Exception {
        SemanticVersion version = SemanticVersion.of("7.0.2-beta");
        assertEquals(7, version.getMajor());
        assertEquals(2, version.getPatch());
        assertEquals("beta", version.getIdentifier());
        // Minor is compared before patch, so 7.1 beats 7.0.2, and a version without a patch still
        // parses.
        assertTrue(SemanticVersion.of("7.1").gt(version));
        // A fourth number ranks a version above the same first three.
        assertTrue(SemanticVersion.of("7.0.2.1").gt(SemanticVersion.of("7.0.2")));
        try {
            SemanticVersion.of("1.x");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The module supplies the JSON form; reading it back must give an equal version.
        ObjectMapper mapper = new ObjectMapper().registerModule(new AsgJsonTypesModule());
        String json = mapper.writeValueAsString(version);
        assertEquals(version, mapper.readValue(json, SemanticVersion.class));
    }

    @Test
    public void versionedKeepsVersionOnMap() {
        Versioned<String> versioned = new Versioned<>(3, "a").map(s -> s + "b");
        assertEquals(3, versioned.getVersion());
        assertEquals("ab", versioned.getValue());
        // Without a version, the constructor uses -1.
        assertEquals(-1, new Versioned<>("x").getVersion());
    }

    @Test
    public void tuplesCollectToMapKeepingNullsAndLastValue() {
        // Unlike Collectors.toMap, which throws on duplicate keys and null values, this collector
        // keeps the last value for a and accepts a null key and value.
        Map<String, Integer> map = Stream.of(Tuple.of("a", 1), Tuple.of("a", 2), Tuple.of((String) null, (Integer) null))
                .collect(CollectorsExt.tuple2ToMap());
        assertEquals(Integer.valueOf(2), map.get("a"));
        assertTrue(map.containsKey(null));
    }

    @Test
    public void threadLocalsReachAnotherThreadAsACopy() throws Exception {
        ThreadLocal<String> local = new ThreadLocal<>();
        local.set("mine");
        // The context is captured after mine is set, so the later change must not show up on the
        // other thread.
        Threads.ThreadContext context = Threads.getThreadContext();
        local.set("changed later");
        AtomicReference<String> seen = new AtomicReference<>();
        AtomicReference<String> again = new AtomicReference<>();
        Thread other = new Thread(() -> {
            Threads.replaceThreadContext(context);
            seen.set(local.get());
            local.set("set on the other thread");
            // The second replace restores mine over the other thread's own value, and the original
            // thread keeps its later value, so the captured context is a copy.
            Threads.replaceThreadContext(context);
            again.set(local.get());
        });
        other.start();
        other.join();
        assertEquals("mine", seen.get());
        assertEquals("mine", again.get());
        assertEquals("changed later", local.get());
    }
}
