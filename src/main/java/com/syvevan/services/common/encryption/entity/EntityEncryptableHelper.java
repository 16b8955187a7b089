/*
 * Walks an Encryptable object graph by reflection and rewrites the String or char[] fields marked
 * Encrypted in each Encryptable object it reaches, passing each value through a caller-supplied
 * Convertible. The public process seeds an empty path and an identity-based visited set. The
 * private process then loops over each class's cached fields: annotated fields go to
 * processAnnotatedField, while other non-final, non-simple fields are read and handed to
 * processField. processField descends into collections, map values, object arrays and nested
 * Encryptable values. Only Encryptable objects are entered, so fields of any other object are
 * never touched.
 */
package com.syvevan.services.common.encryption.entity;

import com.syvevan.services.common.encryption.CypherException;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * Utility class that scans all fields of the target object, finds {@code String} and {@code char[]}
 * fields marked with {@link Encrypted} annotation and apply the converter function to them.
 *
 */
public final class EntityEncryptableHelper {

    /**
     * Private constructor: the class offers only static methods and is never instantiated.
     */
    private EntityEncryptableHelper() {
    }

    /**
     * Represents converter function form {@code String} to {@code String}
     *
     * @see #process(com.syvevan.services.common.encryption.entity.Encryptable, com.syvevan.services.common.encryption.entity.EntityEncryptableHelper.Convertible)
     */
    @FunctionalInterface
    public static interface Convertible {
        /**
         * Receives the current text of one field and returns its replacement; a CypherException
         * thrown here is wrapped by process in a RuntimeException that names the failing field.
         */
        String convert(String text) throws CypherException;
    }


    /**
     * Shared by all calls and threads and keyed by class, it holds that class's fields including
     * inherited ones; entries are never removed.
     */
    private static final Map<Class<?>, Field[]> CLASS_FIELDS_CACHE =
        new ConcurrentHashMap<Class<?>, Field[]>(256);


    /**
     * Traverses through all fields of the target {@link Encryptable} object and appropriately
     * applies the converter function to all {@code String} and {@code char[]} fields of the target
     * object marked with {@link Encrypted} annotation.
     *
     * @param instance  instance of {@link Encryptable} object
     * @param convertor the converter that will be applied to all {@code String} and {@code char[]}
     *                  fields of the target instance
     */
    public static <T extends Encryptable> void process(T instance, Convertible convertor) {
        // A null root is ignored rather than treated as an error.
        if (instance != null) {
            // The visited set compares by identity, so two distinct objects that are equal by
            // equals() are each converted, while one object reached twice is converted once.
            process("", instance, convertor, Collections.newSetFromMap(new IdentityHashMap<>()));
        }
    }

    /**
     * visited holds the instances already processed, so each is converted once, also when
     * instances refer to each other in a cycle.
     */
    private static void process(String path, Encryptable instance, Convertible convertor, Set<Object> visited) {
        if (!visited.add(instance)) {
            return;
        }
        String instanceClassName = instance.getClass().getSimpleName();

        // The field list includes superclass fields, so annotated fields inherited from a base
        // class are converted too.
        Arrays.stream(getDeclaredFields(instance.getClass()))
            .forEach(field -> {
                try {
                    // An annotated field is converted whatever its modifiers, final included;
                    // unannotated fields are only traversed, never rewritten.
                    if (field.getAnnotation(Encrypted.class) != null) {
                        processAnnotatedField(field, instance, convertor);
                    } else {
                        // Final fields and simple types (wrappers, String, Date, enums) are not
                        // descended into, so an Encryptable held in a final field is left
                        // unconverted.
                        if (!Modifier.isFinal(field.getModifiers()) && !isSimple(field.getType())) {
                            makeAccessible(field);
                            Object fieldValue = FieldUtils.readField(field, instance);
                            // Null references end the walk for that field.
                            if (fieldValue != null) {
                                processField(path, field, fieldValue, convertor, visited);
                            }
                        }
                    }
                } catch (IllegalAccessException | CypherException exc) {
                    // The first failure aborts the whole walk, and fields converted before it keep
                    // their new values. For a failing field ssn on a root Customer, the path is ""
                    // + "/" + "Customer", so the message reads "Failed to processInstance field
                    // /Customer.ssn".
                    throw new RuntimeException(
                        String
                            .format("Failed to processInstance field %s.%s ", path + "/" + instanceClassName, field.getName()),
                        exc);
                }
            });
    }

    private static void processAnnotatedField(Field field, Object instance, Convertible convertor)
        throws IllegalAccessException, CypherException {
        makeAccessible(field);

        // Reads with forced access; a null value or any type other than String and char[] is left
        // as it is.
        Object originValue = FieldUtils.readField(field, instance, true);
        if (isString(originValue) || isCharArray(originValue)) {
            String value;

            if (isString(originValue)) {
                value = (String) originValue;
            } else {
                // A char[] is copied into a String because the converter only accepts text.
                value = new String((char[]) originValue);
            }


            // The field keeps its type: a String field receives the converted String, and a char[]
            // field receives a new array built from the converted text, which replaces the old
            // array object.
            FieldUtils.writeField(
                field, instance,
                isString(originValue) ?
                    convertor.convert(value) :
                    convertor.convert(value).toCharArray());
        }
    }

    private static void processField(String path, Field field, Object fieldValue,
                                     Convertible convertor, Set<Object> visited) {
        // The path segment added here is the runtime class of the value, so a root-level ArrayList
        // field extends path "" to "/ArrayList".
        String instanceClassName = fieldValue.getClass().getSimpleName();
        // For a Map only the values are visited and keys are never examined; each item goes
        // through processCollectionItem.
        if (isMap(fieldValue) || isCollection(fieldValue)) {
            Collection col =
                isCollection(fieldValue) ?
                    (Collection) fieldValue :
                    ((Map) fieldValue).values();

            col.forEach(
                val -> processCollectionItem(path + "/" + instanceClassName, val, convertor, visited));
        } else if (isArray(field) && !isPrimitiveArray(field.getType()) &&
            !isSimpleWrapperArray(field.getType())) {
            // Arrays are recognised by the field's declared type, so an array stored in a field
            // declared as Object is not iterated; arrays of primitives or simple types are
            // skipped.
            for (int i = 0; i < Array.getLength(fieldValue); i++) {
                processCollectionItem(path + "/" + instanceClassName, Array.get(fieldValue, i),
                    convertor, visited);
            }
        } else if (Encryptable.class.isAssignableFrom(fieldValue.getClass())) {
            // A nested Encryptable is walked with the extended path and the same visited set.
            process(path + "/" + instanceClassName, (Encryptable) fieldValue, convertor, visited);
        }
    }

    private static void processCollectionItem(String path, Object val, Convertible convertor, Set<Object> visited) {
        // Only Encryptable items are entered; nulls, simple values and any other object, including
        // a nested collection, are skipped.
        if (val == null || isSimple(val.getClass())) {
            return;
        }

        if (Encryptable.class.isAssignableFrom(val.getClass())) {
            process(path, (Encryptable) val, convertor, visited);
        }
    }


    private static Field[] getDeclaredFields(Class<?> clazz) {
        // On a cache miss, FieldUtils.getAllFields collects the class's own fields plus those of
        // its superclasses.
        Field[] result = CLASS_FIELDS_CACHE.get(clazz);
        if (result == null) {
            result = FieldUtils.getAllFields(clazz);
            CLASS_FIELDS_CACHE.put(clazz,
                result.length == 0 ? new Field[]{} : result);
        }
        return result;

    }

    private static void makeAccessible(Field field) {
        // setAccessible is called only when the field or its declaring class is not public, or the
        // field is final, and only if it is not already accessible.
        if ((!Modifier.isPublic(field.getModifiers()) ||
            !Modifier.isPublic(field.getDeclaringClass().getModifiers()) ||
            Modifier.isFinal(field.getModifiers())) && !field.isAccessible()) {
            field.setAccessible(true);
        }
    }

    private static boolean isSimple(Class<?> clazz) {
        // Simple types are leaves of the walk: enums plus the classes from primitiveClasses.
        return clazz.isEnum() || primitiveClasses().contains(clazz);
    }

    private static boolean isString(Object val) {
        return val instanceof String;
    }

    private static boolean isCharArray(Object val) {
        return val instanceof char[];
    }

    private static boolean isArray(Field field) {
        return field.getType().isArray();
    }

    private static boolean isCollection(Object val) {
        return Collection.class.isAssignableFrom(val.getClass());
    }

    private static boolean isMap(Object val) {
        return Map.class.isAssignableFrom(val.getClass());
    }

    private static boolean isPrimitiveArray(Class<?> clazz) {
        return clazz.isArray() && clazz.getComponentType().isPrimitive();
    }

    private static boolean isSimpleWrapperArray(Class<?> clazz) {
        // True for arrays such as Integer[] or String[], whose items can never be Encryptable.
        return clazz.isArray() && primitiveClasses().contains(clazz.getComponentType());
    }

    private static Set<Class<?>> primitiveClasses() {
        // A new unmodifiable set is built on each call, listing the wrapper types, void, String
        // and Date.
        final Set<Class<?>> primitiveClasses = new HashSet<Class<?>>();
        primitiveClasses.add(Boolean.class);
        primitiveClasses.add(Byte.class);
        primitiveClasses.add(Character.class);
        primitiveClasses.add(Short.class);
        primitiveClasses.add(Integer.class);
        primitiveClasses.add(Long.class);
        primitiveClasses.add(Double.class);
        primitiveClasses.add(Float.class);
        primitiveClasses.add(void.class);
        primitiveClasses.add(String.class);
        primitiveClasses.add(Date.class);
        return Collections.unmodifiableSet(primitiveClasses);
    }

}
