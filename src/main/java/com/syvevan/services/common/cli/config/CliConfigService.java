/*
 * Runs an interactive console menu for editing classes marked with CliConfig: the user picks a
 * class, then an action, and each action reads the stored value through ConfigStore, prompts field
 * by field through CliPromptHelper, and writes back only after a Y confirmation. Fields are found
 * by reflection over the class's own declared fields, and CliConfigField supplies their labels,
 * defaults, key flags and encryption. Collection classes hold a list and find one element by its
 * key fields, while other classes hold a single object. Exceptions from an action are reported and
 * the menu resumes, but a console interrupt ends it.
 */
package com.syvevan.services.common.cli.config;

import com.syvevan.services.common.cli.config.store.ConfigStore;
import com.syvevan.services.common.cli.config.utils.CliPromptHelper;
import com.syvevan.services.common.encryption.Cypher;
import com.syvevan.services.common.encryption.CypherException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.jline.reader.UserInterruptException;
import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ReflectionUtils;

public class CliConfigService {

    /**
     * Masks encrypted values when listing, and is also the default offered for encrypted fields on
     * update, so accepting it keeps the stored ciphertext.
     */
    private static final String HIDDEN_TEXT = "<<Hidden>>";
    /**
     * Every type annotated with CliConfig that the scan found; it feeds both the configuration
     * menu and the lookup of the chosen class.
     */
    public final Set<Class<?>> shellConfigClasses;
    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final ConfigStore store;
    private final CliPromptHelper cliPromptHelper;
    private final Cypher cypher;

    public CliConfigService(ConfigStore configStore, CliPromptHelper cliPromptHelper, Cypher cypher) {
        this.store = configStore;
        this.cliPromptHelper = cliPromptHelper;
        // Scans the classpath under the com.syvevan prefix once, at construction; annotated classes
        // outside it are never offered.
        this.shellConfigClasses = new Reflections("com.syvevan").getTypesAnnotatedWith(CliConfig.class);
        this.cypher = cypher;
    }

    /**
     * Two nested loops: the outer one picks a configuration class until the user quits, and the
     * inner one runs actions on that class until quit or previous menu. Exceptions are caught per
     * action, so a failed action returns to the action menu instead of leaving it.
     */
    public void configure() {
        if (ObjectUtils.isEmpty(shellConfigClasses)) {
            cliPromptHelper.print("There are no configurations.");
            return;
        }

        boolean isExit = false;
        cliPromptHelper.print("");
        while (!isExit) {
            Class<?> configClass = selectConfiguration();
            // selectConfiguration returns null for the quit option, which skips the inner loop and
            // ends the outer one.
            isExit = Objects.isNull(configClass);
            boolean isPrevMenu = false;
            while (!isExit && !isPrevMenu) {
                try {
                    CliAction action = selectAction(configClass);
                    // The collection and single-object menus offer different actions that share
                    // handlers: LIST and VIEW both display, UPDATE and SET both edit, and REMOVE
                    // and UNSET both delete.
                    switch (action) {
                    case LIST:
                    case VIEW:
                        get(configClass);
                        break;
                    case ADD:
                        save(configClass);
                        break;
                    case UPDATE:
                    case SET:
                        update(configClass);
                        break;
                    case REMOVE:
                    case UNSET:
                        remove(configClass);
                        break;
                    case QUIT:
                        isExit = true;
                        break;
                    case PREVIOUS_MENU:
                        isPrevMenu = true;
                        break;
                    default:
                        break;
                    }
                } catch (CliConfigException cce) {
                    logger.error("Error Occurred", cce);
                    cliPromptHelper.print(cce.getMessage());
                } catch (UserInterruptException e) {
                    // An interrupt typed at any prompt ends the whole menu, not just the current
                    // action.
                    logger.error("Interrupted: " + e.getPartialLine());
                    isExit = true;
                } catch (Exception ex) {
                    logger.error("Error Occurred", ex);
                    cliPromptHelper.print("Unable to process the action.");
                }
            }
        }
    }

    /**
     * The store returns a list for collection classes, or a single object or null otherwise, and
     * each element is printed with the same field list. Only fields declared directly on the class
     * are considered, not inherited ones.
     */
    private void get(Class<?> configClass) {
        Object config = store.read(configClass.getAnnotation(CliConfig.class).prefix(), configClass);
        List<Field> fields = new ArrayList<>();
        Collections.addAll(fields, configClass.getDeclaredFields());

        if (config instanceof List) {
            if (CollectionUtils.isEmpty((Collection<?>) config)) {
                cliPromptHelper.print("There are no existing configurations.");
                return;
            }

            ((List<?>) config).forEach(obj -> {
                printConfig(obj, fields);
                cliPromptHelper.print("");
            });
        } else {
            if (Objects.isNull(config)) {
                cliPromptHelper.print("There are no existing configurations.");
                return;
            }

            printConfig(config, fields);
        }
    }

    /**
     * Prints one "label : value" line per annotated field in declaration order; unannotated fields
     * are skipped, and encrypted ones show the placeholder instead of the stored text.
     */
    private void printConfig(Object config, List<Field> fields) {
        fields.forEach(field -> {
            ReflectionUtils.makeAccessible(field);
            CliConfigField cliConfigField = field.getAnnotation(CliConfigField.class);
            if (cliConfigField == null) {
                return;
            }

            cliPromptHelper.print(cliConfigField.label() + " : "
                    + (cliConfigField.encrypt() ? HIDDEN_TEXT : ReflectionUtils.getField(field, config)));
        });
    }

    /**
     * For a collection, the user enters the key fields and the first stored element whose keys all
     * match is removed; for a single object, the whole stored object is removed. Both paths need
     * confirmation.
     */
    private void remove(Class<?> configClass) throws IllegalAccessException, InstantiationException {
        CliConfig annotation = configClass.getAnnotation(CliConfig.class);
        Object existingObj = store.read(annotation.prefix(), configClass);

        if (annotation.collection()) {
            if (CollectionUtils.isEmpty((Collection<?>) existingObj)) {
                cliPromptHelper.print("There are no existing configurations to remove.");
                return;
            }

            Set<Field> keyFields = getFieldsConfiguredAsKey(configClass);

            if (keyFields.isEmpty()) {
                cliPromptHelper.print("There are no fields configured as key to perform Remove operation.");
                return;
            }

            cliPromptHelper.print("Since this configuration is a collection, please enter the key fields:");
            Object keyFieldsObj = promptForKeyFields(configClass, keyFields);

            boolean matchFound = false;
            for (Object existing : ((List<?>) existingObj)) {
                if (checkIfMatches(keyFields, keyFieldsObj, existing)) {
                    // existingObj is rebound from the whole list to the matching element, so
                    // confirmAndRemove receives only that element.
                    existingObj = existing;
                    matchFound = true;
                    break;
                }
            }

            // The exception reaches configure, which prints its message and returns to the action
            // menu.
            if (!matchFound) {
                throw new CliConfigException("No matching configurations found");
            }

            confirmAndRemove(annotation, existingObj);
            return;

        }

        if (Objects.isNull(existingObj)) {
            cliPromptHelper.print("There are no existing configurations to remove.");
            return;
        }

        confirmAndRemove(annotation, existingObj);
    }

    /**
     * Only an answer of Y, in any case, removes; the default N and every other answer cancel and
     * leave the store untouched.
     */
    private void confirmAndRemove(CliConfig annotation, Object existingObj) {
        String isRemove = cliPromptHelper.promptWithOptions("Confirm or Cancel", "N", Arrays.asList("Y", "N"), true);

        if ("Y".equalsIgnoreCase(isRemove)) {
            store.remove(annotation.prefix(), existingObj, annotation.collection());
            cliPromptHelper.print("The configuration has been updated successfully.");
        } else {
            cliPromptHelper.print("The operation has been cancelled.");
        }
    }

    /**
     * Collects the fields whose CliConfigField has key set; because it is a HashSet, the order in
     * which keys are later prompted is not guaranteed to follow declaration order.
     */
    private Set<Field> getFieldsConfiguredAsKey(Class<?> configClass) {
        Set<Field> keyFields = new HashSet<>();

        for (Field field : configClass.getDeclaredFields()) {

            CliConfigField cliConfigField = field.getAnnotation(CliConfigField.class);
            if (Objects.nonNull(cliConfigField) && cliConfigField.key()) {
                keyFields.add(field);
            }
        }
        return keyFields;
    }

    /**
     * For a collection, one element chosen by its keys is edited and the whole list is saved. For
     * a single object with nothing stored, it falls through to the add flow; otherwise every
     * annotated field is prompted with its current value as the default.
     */
    private void update(Class<?> configClass) throws IllegalAccessException, InstantiationException {
        CliConfig annotation = configClass.getAnnotation(CliConfig.class);
        Object existingObject = store.read(annotation.prefix(), configClass);

        if (annotation.collection()) {
            if (CollectionUtils.isEmpty((Collection<?>) existingObject)) {
                cliPromptHelper.print("There are no existing configurations to update.");
                return;
            }

            Set<Field> keyFields = getFieldsConfiguredAsKey(configClass);

            if (keyFields.isEmpty()) {
                cliPromptHelper.print("There are no fields configured as key to perform Update operation.");
                return;
            }

            performUpdateForCollection(configClass, existingObject, keyFields);
        } else {
            if (Objects.isNull(existingObject)) {
                save(configClass);
                return;
            }

            // The empty key set means no annotated field is held back from prompting.
            confirmAndSave(configClass, promptAndUpdateFields(configClass, existingObject, Collections.emptySet()));
        }
    }

    /**
     * Prompts for the keys, finds a matching element, and builds an edited copy with the key
     * fields held fixed. It puts the copy back at the element's list position and offers the full
     * list for saving. If nothing matches, the CliConfigException stops the update before any
     * non-key field is prompted.
     */
    private void performUpdateForCollection(Class<?> configClass, Object existingObject, Set<Field> keyFields)
            throws InstantiationException, IllegalAccessException {
        cliPromptHelper.print("Since this configuration is a collection, please enter the key fields:");
        Object keyFieldsObj = promptForKeyFields(configClass, keyFields);

        Object configObject = ((List<?>) existingObject).stream()
                .filter(e -> checkIfMatches(keyFields, keyFieldsObj, e)).findAny()
                .orElseThrow(() -> new CliConfigException("No matching configurations found"));

        // Puts the replacement where the original sat, so for a match at position 2 of three
        // elements, the other two keep their order.
        int index = ((List<?>) existingObject).indexOf(configObject);
        ((List) existingObject).set(index, (promptAndUpdateFields(configClass, configObject, keyFields)));
        confirmAndSave(configClass, existingObject);
    }

    /**
     * True when every key field holds an equal value in both objects, with Objects.equals treating
     * two nulls as equal. With an empty key set it would return true for any element, which is why
     * callers stop first when no keys are configured.
     */
    private boolean checkIfMatches(Set<Field> keyFields, Object keyFieldsObj, Object obj) {
        return keyFields.stream().allMatch(field -> {
            ReflectionUtils.makeAccessible(field);
            return Objects.equals(ReflectionUtils.getField(field, obj), ReflectionUtils.getField(field, keyFieldsObj));
        });
    }

    /**
     * Saves with the class's collection flag; the object is whatever the caller built, which is
     * the whole list for collection updates and a single object otherwise.
     */
    private void confirmAndSave(Class<?> configClass, Object configObj) {
        CliConfig annotation = configClass.getAnnotation(CliConfig.class);
        String isUpdate = cliPromptHelper.promptWithOptions("Save or Cancel", "N", Arrays.asList("Y", "N"), true);

        if ("Y".equalsIgnoreCase(isUpdate)) {
            store.save(annotation.prefix(), configObj, annotation.collection());
            cliPromptHelper.print("The configuration has been updated successfully.");
        } else {
            cliPromptHelper.print("The operation has been cancelled.");
        }
    }

    /**
     * Builds a fresh instance through the no-argument constructor and fills only the key fields,
     * each prompted with no default; the result serves only as a probe for checkIfMatches.
     */
    private Object promptForKeyFields(Class<?> configClass, Set<Field> keyFields)
            throws InstantiationException, IllegalAccessException {
        Object keyFieldsObj = configClass.newInstance();
        for (Field keyField : keyFields) {
            ReflectionUtils.makeAccessible(keyField);
            CliConfigField cliConfigField = keyField.getAnnotation(CliConfigField.class);

            promptField(keyFieldsObj, keyField, cliConfigField, "");
        }
        return keyFieldsObj;
    }

    /**
     * Returns a new instance instead of editing existingObject. Every declared field, annotated or
     * not, is first copied from the existing object, so unprompted and key fields keep their
     * values; then each annotated non-key field is prompted again.
     */
    private Object promptAndUpdateFields(Class<?> configClass, Object existingObject, Set<Field> keyFields)
            throws InstantiationException, IllegalAccessException {
        Object configObj = configClass.newInstance();
        for (Field field : configClass.getDeclaredFields()) {
            field.setAccessible(true);
            field.set(configObj, ReflectionUtils.getField(field, existingObject));

            if (!keyFields.contains(field)) {
                CliConfigField cliConfigField = field.getAnnotation(CliConfigField.class);
                if (cliConfigField != null) {
                    // The current value is offered as the default, an unset one as no default;
                    // encrypted fields offer the placeholder instead of their stored text.
                    promptField(configObj, field, cliConfigField, cliConfigField.encrypt() ? HIDDEN_TEXT
                            : Objects.toString(ReflectionUtils.getField(field, existingObject), ""));
                }
            }
        }
        return configObj;
    }

    /**
     * Add flow: starts from a new instance, prompts every annotated field with its annotation's
     * default text, and stores the object only on a Y confirmation. Unannotated fields keep
     * whatever the no-argument constructor gave them.
     */
    private void save(Class<?> configClass) throws InstantiationException, IllegalAccessException {
        CliConfig annotation = configClass.getAnnotation(CliConfig.class);
        cliPromptHelper.print(annotation.description());

        Object configObj = configClass.newInstance();
        for (Field field : configClass.getDeclaredFields()) {
            field.setAccessible(true);

            CliConfigField cliConfigField = field.getAnnotation(CliConfigField.class);
            if (cliConfigField != null) {
                promptField(configObj, field, cliConfigField, cliConfigField.defaults());
            }
        }

        String isSave = cliPromptHelper.promptWithOptions("Save or Cancel", "N", Arrays.asList("Y", "N"), true);

        if ("Y".equalsIgnoreCase(isSave)) {
            store.save(annotation.prefix(), configObj, annotation.collection());
            cliPromptHelper.print("The configuration has been saved successfully.");
        } else {
            cliPromptHelper.print("The operation has been cancelled.");
        }
    }

    /**
     * Repeats the prompt until an answer is accepted. Validation and encryption failures print a
     * message and ask again, while any other exception, such as a console interrupt, leaves the
     * loop and propagates.
     */
    private void promptField(Object configObj, Field field, CliConfigField cliConfigField, String defaultValue)
            throws IllegalAccessException {
        boolean isValid = false;
        do {
            try {
                String answer = cliPromptHelper.prompt(cliConfigField.label(), defaultValue);

                // An empty answer clears a non-key field to null; a key field, or one of a primitive
                // type, must not be empty.
                if (StringUtils.isEmpty(answer)) {
                    if (cliConfigField.key()) {
                        throw new CliConfigException("Key field cannot be empty.  Please enter a valid value.");
                    } else if (field.getType().isPrimitive()) {
                        throw new CliConfigException("This field cannot be empty.  Please enter a valid value.");
                    } else {
                        field.set(configObj, null);
                    }
                } else if (cliConfigField.encrypt()) {
                    // Encrypted answers skip type conversion, so an encrypted field receives the
                    // wrapped ciphertext as a String. The placeholder keeps the stored value,
                    // which configObj already holds.
                    if (!HIDDEN_TEXT.equals(answer)) {
                        field.set(configObj, "ASG_ENC(" + cypher.encrypt(answer) + ")");
                    }
                } else {
                    // Parse failures come out of convert as CliConfigException and lead to another
                    // prompt.
                    field.set(configObj, convert(answer, field.getType()));
                }

                isValid = true;
            } catch (CypherException cpe) {
                logger.error("Unable to encrypt value: ", cpe);
                cliPromptHelper.print("Unable to encrypt the value.");
            } catch (CliConfigException cce) {
                cliPromptHelper.print(cce.getMessage());
            }
        } while (!isValid);
    }

    /**
     * Option keys are the first letter of each action name, taken in the EnumSet's declaration
     * order: A, U, L, R for collections and S, V, U for single objects, with # for previous menu
     * and * for quit added after them. The answer is upper-cased before lookup, so "a" selects
     * Add. On a letter clash, the merge function keeps the first action.
     */
    private CliAction selectAction(Class<?> configClass) {
        CliConfig cliConfig = configClass.getAnnotation(CliConfig.class);
        Map<String, String> options;
        if (cliConfig.collection()) {
            options = CliAction.COLLECTION_ACTIONS.stream().collect(
                    Collectors.toMap(e -> e.name().substring(0, 1), Enum::toString, (e1, e2) -> e1, LinkedHashMap::new));
        } else {
            options = CliAction.SIMPLE_ACTIONS.stream().collect(
                    Collectors.toMap(e -> e.name().substring(0, 1), Enum::toString, (e1, e2) -> e1, LinkedHashMap::new));
        }
        options.put("#", CliAction.PREVIOUS_MENU.toString());
        options.put("*", CliAction.QUIT.toString());
        String selectedOption = cliPromptHelper
                .selectFromList("List of Actions Available", "Please enter one of the [] values", options, true, null)
                .toUpperCase();
        // The key maps to the display text, which fromValue turns back into the enum constant.
        return CliAction.fromValue(options.get(selectedOption));
    }

    /**
     * Numbers the configurations from 1 after sorting by indexPos, so with classes at indexPos 5
     * and 2, the indexPos 2 class becomes "1" and the indexPos 5 class becomes "2". The answer *
     * means quit and yields null. The chosen entry is mapped back to a class by matching its
     * description text.
     */
    private Class<?> selectConfiguration() {
        // An AtomicInteger lets the lambda increment the counter; the stream is sequential, so the
        // numbers follow the sorted order.
        AtomicInteger index = new AtomicInteger(1);
        Map<String, String> options = shellConfigClasses.stream().map(clz -> clz.getAnnotation(CliConfig.class))
                .sorted(Comparator.comparingInt(CliConfig::indexPos)).map(CliConfig::description).collect(Collectors
                        .toMap(s -> String.valueOf(index.getAndIncrement()), Function.identity(), (e1, e2) -> e1, LinkedHashMap::new));
        options.put("*", CliAction.QUIT.toString());
        String selectedOption = cliPromptHelper.selectFromList("List of Configurations Available",
                "Please enter one of the [] values", options, true, null);
        if ("*".equals(selectedOption)) {
            return null;
        }
        return shellConfigClasses.stream().filter(clz -> options.get(selectedOption).equals(clz.getAnnotation(CliConfig.class).description())).findAny()
                .orElse(null);
    }

    /**
     * Each constant carries its menu text: toString returns it, and fromValue maps it back by
     * exact, case-sensitive comparison, returning null when nothing matches.
     */
    private enum CliAction {
        ADD("Add"), UPDATE("Update"), LIST("List"), SET("Set"), REMOVE("Remove"), VIEW("View"), QUIT("Quit"),
        PREVIOUS_MENU("Previous Menu"), UNSET("Unset");
        private final String value;
        CliAction(String value) {
            this.value = value;
        }

        /**
         * Collection classes get Add, Update, List and Remove, and single-object classes get Set,
         * View and Unset.
         */
        private static final EnumSet<CliAction> COLLECTION_ACTIONS = EnumSet.of(ADD, LIST, REMOVE, UPDATE);
        private static final EnumSet<CliAction> SIMPLE_ACTIONS = EnumSet.of(SET, VIEW, UNSET);

        public static CliAction fromValue(String text) {
            for (CliAction b : CliAction.values()) {
                if (b.value.equals(text)) {
                    return b;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Converts the input value to the given type.
     *
     * @param value the text entered by the user
     * @param clazz the target type
     * @return the converted value
     */
    public Object convert(String value, Class clazz) {
        // Handles both the wrapper and primitive form of each boolean and numeric type.
        // Boolean.parseBoolean never fails: "true" in any case gives true, and anything else gives
        // false. Other non-enum types receive the raw text, and enums need the exact constant
        // name. Any parse failure, such as "abc" for an int field, becomes a CliConfigException
        // with a generic message.
        try {
            if (Boolean.class == clazz || boolean.class == clazz) {
                return Boolean.parseBoolean(value);
            }
            if (Byte.class == clazz || byte.class == clazz) {
                return Byte.parseByte(value);
            }
            if (Short.class == clazz || short.class == clazz) {
                return Short.parseShort(value);
            }
            if (Integer.class == clazz || int.class == clazz) {
                return Integer.parseInt(value);
            }
            if (Long.class == clazz || long.class == clazz) {
                return Long.parseLong(value);
            }
            if (Float.class == clazz || float.class == clazz) {
                return Float.parseFloat(value);
            }
            if (Double.class == clazz || double.class == clazz) {
                return Double.parseDouble(value);
            }
            if (!clazz.isEnum()) {
                return value;
            }
            return Enum.valueOf(clazz, value);
        } catch (Exception ex) {
            logger.error("Error occurred while parsing ", ex);
            throw new CliConfigException("Please enter a valid Input.");
        }
    }
}
