package com.syvevan.services.config.sections;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.text.StrSubstitutor;

/**
 * Holds the absolute paths behind the symbolic strings "${sys:...}" and "${env:...}". The values
 * are captured at class load and captured again on every later init() call.
 */
public class LocalFileStorage {
    private static final String SYS_USER_HOME = "sys:user.home";
    private static final String SYS_MOBIUS_HOME = "sys:mobius.home";
    private static final String SYS_MOBIUS_CONFIG = "sys:mobius.config";
    private static final String SYS_MOBIUS_DATA = "sys:mobius.data";

    // use these strings for configuration
    private static final String SYS_USER_HOME_STR = "${" + SYS_USER_HOME + "}";
    private static final String SYS_MOBIUS_HOME_STR = "${" + SYS_MOBIUS_HOME + "}";
    private static final String SYS_MOBIUS_CONFIG_STR = "${" + SYS_MOBIUS_CONFIG + "}";
    private static final String SYS_MOBIUS_DATA_STR = "${" + SYS_MOBIUS_DATA + "}";

    /* strings to support symbolic paths */
    private static volatile StrSubstitutor sysSub;

    static {
        // Runs at class load, so the resolver works without an explicit init(). Later changes to
        // system properties or the environment are not seen until init() is called again.
        init();
    }

    private LocalFileStorage() {
        // prevent instantiation
    }

    /** Initialization. */
    public static void init() {

        // create list of system variables to be used when lazy resolving symbolic paths
        Map<String, String> sysMap = new HashMap<String, String>();

        addSystemProperties(sysMap);
        addEnvironmentVariables(sysMap);
        // Must run last. Its "sys:mobius.*" entries overwrite any system properties of the same
        // name copied above, so a -Dmobius.home value ends up stored in absolute form.
        addApplicationVariables(sysMap);

        // create new substitutor to be used later
        sysSub = new StrSubstitutor(sysMap);
    }

    // Populates system properties into the variables list with "sys:[prop_key]".
    private static void addSystemProperties(Map<String, String> sysMap) {
        Properties props = System.getProperties();
        for (String propName : props.stringPropertyNames()) {
            // Each property becomes "sys:" plus its key, e.g. user.home is looked up as
            // ${sys:user.home}. stringPropertyNames skips entries whose key or value is not a
            // String.
            sysMap.put("sys:" + propName, props.getProperty(propName));
        }
    }

    // Populates environment variables into the variables list with "env:[env_key]".
    private static void addEnvironmentVariables(Map<String, String> sysMap) {
        Map<String, String> envMap = System.getenv();
        Set<String> envKeys = envMap.keySet();
        for (String envKey : envKeys) {
            // The "env:" prefix keeps environment names apart from system property names of the
            // same spelling.
            sysMap.put("env:" + envKey, envMap.get(envKey));
        }
    }

    // Create variables that are specific to this application.
    private static void addApplicationVariables(Map<String, String> sysMap) {
        // Without -Dmobius.home, home is user.home/asg/mobius, e.g. /home/u gives
        // /home/u/asg/mobius. A relative -D value is made absolute against the working directory.
        Properties props = System.getProperties();

        // if java app is provided with "mobius.home" property (-D), use that
        // otherwise fall back to asg/mobius under the user's home directory
        Path mobiusHomePath = (!props.containsKey("mobius.home") ? Paths.get(System.getProperty("user.home"), "asg",
                "mobius") : Paths.get(props.get("mobius.home").toString()));

        // create the application-level variables
        sysMap.put("sys:mobius.home", mobiusHomePath.toAbsolutePath().toString());
        // config and data are always placed under home. A -Dmobius.config or -Dmobius.data
        // property is overwritten here.
        sysMap.put("sys:mobius.config", mobiusHomePath.resolve("config").toAbsolutePath().toString());
        sysMap.put("sys:mobius.data", mobiusHomePath.resolve("data").toAbsolutePath().toString());
    }

    /**
     * @return symbolic string path to mobius home
     */
    public static String getMobiusHomeSymbolic() {
        return SYS_MOBIUS_HOME_STR;
    }

    /**
     * @return path object to mobius home
     */
    public static Path getMobiusHomePath() {
        return getResolvedSymbolicPath(getMobiusHomeSymbolic());
    }

    /**
     * @return string path to mobius config
     */
    public static String getMobiusConfigSymbolic() {
        return SYS_MOBIUS_CONFIG_STR;
    }

    /**
     * @return path object to mobius config
     */
    public static Path getMobiusConfigPath() {
        return getResolvedSymbolicPath(getMobiusConfigSymbolic());
    }

    /**
     * @return string path to data folder
     */
    public static String getDataFolderSymbolic() {
        return SYS_MOBIUS_DATA_STR;
    }

    /**
     * @return path object to data folder
     */
    public static Path getDataFolderPath() {
        return getResolvedSymbolicPath(getDataFolderSymbolic());
    }

    /**
     * @return string path to session key parent folder
     */
    public static String getSessionKeyFolderSymbolic() {
        // Stays symbolic, e.g. "${sys:mobius.config}/keys", and is resolved only when the Path
        // getter is called.
        return getMobiusConfigSymbolic() + "/" + "keys";
    }

    /**
     * @return path object to session key parent folder
     */
    public static Path getSessionKeyFolderPath() {
        return getResolvedSymbolicPath(getSessionKeyFolderSymbolic());
    }

    /**
     * @return string path to security keys parent folder
     */
    public static String getSecurityKeysFolderSymbolic() {
        return getMobiusConfigSymbolic() + "/" + "seckeys";
    }

    /**
     * @return path object to security keys parent folder
     */
    public static Path getSecurityKeysFolderPath() {
        return getResolvedSymbolicPath(getSecurityKeysFolderSymbolic());
    }

    /**
     * @return string path to mobius default folder for application logs
     */
    public static String getDefaultLogsFolderSymbolic() {
        return getMobiusHomeSymbolic() + "/" + "logs";
    }

    /**
     * @return path object to mobius default logs folder
     */
    public static Path getDefaultLogsFolderPath() {
        return getResolvedSymbolicPath(getDefaultLogsFolderSymbolic());
    }

    /**
     * @return string path to mobius default folder for temporary files
     */
    public static String getDefaultTempFolderSymbolic() {
        return getMobiusHomeSymbolic() + "/" + "temp";
    }

    /**
     * @return path object to mobius default temp folder
     */
    public static Path getDefaultTempFolderPath() {
        return getResolvedSymbolicPath(getDefaultTempFolderSymbolic());
    }

    /**
     * Resolve the given string containing system variables.<br>
     * Example: /usr/local/${sys:app.home}/inbox => /usr/local/asg/tcm/inbox
     * 
     * @return string with resolved variables
     */
    public static String getResolvedString(String str) {
        if (str != null) {
            // StrSubstitutor leaves unknown variables as they are, so "${sys:unset}" comes back
            // unchanged.
            return sysSub.replace(str);
        }
        return null;
    }

    /**
     * Resolve the given string containing system variables.<br>
     * Example: /usr/local/${sys:app.home}/inbox => Paths.get("/usr/local/asg/tcm/inbox")
     * 
     * @return Paths.get object with resolved variables
     */
    public static Path getResolvedSymbolicPath(String path) {
        // A null path gives null from getResolvedString, and Paths.get then throws
        // NullPointerException.
        return Paths.get(getResolvedString(path));
    }
}
