package com.syvevan.services.common.cli.config.utils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.jline.reader.EndOfFileException;
import org.jline.reader.LineReader;
import org.jline.reader.UserInterruptException;
import org.jline.terminal.Terminal;

/**
 * Console input and output of the configuration tool, over a JLine reader and terminal. Ctrl-C
 * and the end of input (Ctrl-D, a closed stdin) both surface as UserInterruptException, which
 * ends the session.
 */
public class CliPromptHelper {

    private final LineReader lineReader;
    private final Terminal terminal;

    public CliPromptHelper(LineReader lineReader, Terminal terminal) {
        this.lineReader = lineReader;
        this.terminal = terminal;
    }

    public void print(String message) {
        terminal.writer().println(message);
        terminal.flush();
    }

    /**
     * Shows the label and the default, and reads a line. An empty answer gives the default, and
     * "" when there is none.
     */
    public String prompt(String label, String defaultValue) {
        String shownDefault = Objects.toString(defaultValue, "");
        String answer;
        try {
            answer = lineReader.readLine(shownDefault.isEmpty() ? label + ": " : label + " [" + shownDefault + "]: ");
        } catch (EndOfFileException e) {
            throw new UserInterruptException("");
        }
        return answer == null || answer.trim().isEmpty() ? shownDefault : answer.trim();
    }

    /**
     * Asks until the answer is one of the options; an empty answer gives the default.
     */
    public String promptWithOptions(String prompt, String defaultValue, List<String> options, boolean ignoreCase) {
        while (true) {
            String answer = prompt(prompt + " " + options, defaultValue);
            Optional<String> option = options.stream().filter(o -> matches(o, answer, ignoreCase)).findFirst();
            if (option.isPresent()) {
                return option.get();
            }
            print("Please enter one of " + options + ".");
        }
    }

    /**
     * Prints the heading and each "key - label" in map order, then asks until the answer is a
     * key, and returns that key. A "[]" in the prompt message shows the keys.
     */
    public String selectFromList(String heading, String promptMessage, Map<String, String> options,
                                 boolean ignoreCase, String defaultValue) {
        print(heading);
        options.forEach((key, label) -> print(key + " - " + label));
        String message = promptMessage.replace("[]", options.keySet().toString());
        while (true) {
            String answer = prompt(message, defaultValue);
            Optional<String> key = options.keySet().stream().filter(k -> matches(k, answer, ignoreCase)).findFirst();
            if (key.isPresent()) {
                return key.get();
            }
            print("Please enter one of " + options.keySet() + ".");
        }
    }

    private static boolean matches(String option, String answer, boolean ignoreCase) {
        return ignoreCase ? option.equalsIgnoreCase(answer) : option.equals(answer);
    }

    public void close() throws IOException {
        terminal.close();
    }
}
