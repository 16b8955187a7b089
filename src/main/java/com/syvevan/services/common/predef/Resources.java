/*
 * Finds resource names that match a regular expression. Candidate locations come from
 * java.class.path, the class loader's roots, jars inside those roots and, for some server class
 * loaders, their own class path. Each location is decoded. A directory expands into the canonical
 * paths of its files, and an archive into its entry names prefixed with "classpath:". Names the
 * whole pattern matches are kept in a set, so one reached through several sources appears once.
 */
package com.syvevan.services.common.predef;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.syvevan.services.common.predef.Predef.requireNonNull;

public class Resources {

    private static final Logger log = LoggerFactory.getLogger(Resources.class);
    private static final String IO_EXCEPTION = "IOException ";

    private Resources() {
    }

    /**
     * Only the first "file:" is stripped before URL-decoding. matches() needs the entire name to
     * fit, so .*\.sql accepts "classpath:db/init.sql" from a jar and "/app/classes/db/init.sql"
     * from a folder.
     */
    public static Set<String> getResourcesBy(Pattern pattern) {

        requireNonNull(pattern, "'pattern' cannot be null");

        return getClasspath()
                .stream()
                .map(name -> name.replaceFirst("file:", ""))
                .map(Resources::decode)
                .flatMap(Resources::getResourcesFrom)
                .filter(name -> pattern.matcher(name).matches())
                .collect(Collectors.toSet());
    }

    private static String decode(String name) {
        try {
            // Turns escapes such as %20 back into characters so File can open the path. UTF-8 is a
            // charset every Java platform must support.
            return URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static List<String> getClasspath() {

        // Sources are appended in this order and may overlap; duplicates disappear only in the set
        // built by getResourcesBy.
        final List<String> classpath = new ArrayList<>();

        classpath.addAll(getClasspathFromCommandLine());
        classpath.addAll(getClasspathFolders());
        classpath.addAll(getClasspathJarsFromFolders());
        classpath.addAll(getClasspathFromServerClassLoader());

        return classpath;
    }


    private static List<String> getClasspathFromCommandLine() {
        final String classPath = System.getProperty("java.class.path", ".");
        return Arrays.asList(classPath.split(System.getProperty("path.separator")));
    }

    private static List<String> getClasspathFolders() {
        try {
            // These URL paths stay encoded here; getResourcesBy decodes them.
            return Collections.list(Resources.class.getClassLoader().getResources("."))
                    .stream()
                    .map(URL::getPath)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new RuntimeException("Can't get classpath", e);
        }
    }

    /**
     * Returns resource names, not locations. getResourcesBy feeds each name through
     * getResourcesFrom again, so a .jar or .zip lying in a classpath folder has its entries
     * listed, while plain files yield nothing on that pass because of the extension check.
     */
    private static List<String> getClasspathJarsFromFolders() {
        try {
            return Collections.list(Resources.class.getClassLoader().getResources("."))
                    .stream()
                    .map(URL::getPath)
                    .map(Resources::decode)
                    .flatMap(Resources::getResourcesFrom)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new RuntimeException("Can't get classpath", e);
        }
    }

    private static List<String> getClasspathFromServerClassLoader() {

        final ClassLoader classLoader = Resources.class.getClassLoader();
        final List<String> paths;

        // The branch is chosen by the loader's exact class name, so a subclass falls to the
        // default case.
        switch (classLoader.getClass().getName()) {

            case "com.ibm.ws.classloader.CompoundClassLoader":
            case "weblogic.utils.classloaders.ChangeAwareClassLoader":
                try {
                    // A null from getClassPath fails on split, and the catch-all wraps that
                    // failure and any reflection error in one RuntimeException.
                    String stringClasspath = (String) classLoader.getClass().getMethod("getClassPath").invoke(classLoader);
                    paths = Arrays.asList(stringClasspath.split(System.getProperty("path.separator")));
                } catch (Exception e) {
                    throw new RuntimeException("Can't get classpath", e);
                }
                break;

            case "com.ibm.ws.classloading.internal.AppClassLoader":
                try {
                    // Keeps the keys of the private protectionDomains map that start with "file:"
                    // and removes every "file:" in them. Only the two reflection exceptions are
                    // wrapped, so a ClassCastException propagates. Any exception skips
                    // setAccessible(false).
                    final Field f = classLoader.getClass().getDeclaredField("protectionDomains");
                    f.setAccessible(true);
                    paths = new ArrayList<>(((ConcurrentHashMap<String, ?>) f.get(classLoader)).keySet())
                            .stream()
                            .filter(path -> path.startsWith("file:"))
                            .map(path -> path.replace("file:", ""))
                            .collect(Collectors.toList());
                    f.setAccessible(false);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    throw new RuntimeException("Can't get classpath", e);
                }
                break;

            default:
                try {
                    paths = Collections.list(classLoader.getResources("/"))
                            .stream()
                            .map(URL::getPath)
                            .collect(Collectors.toList());
                } catch (IOException e) {
                    throw new RuntimeException("Can't get classpath", e);
                }
        }
        return paths;
    }

    public static Set<String> getResourcesBy(String pattern) {
        requireNonNull(pattern, "'pattern' cannot be null");
        return getResourcesBy(Pattern.compile(pattern));
    }

    private static Stream<String> getResourcesFrom(String path) {

        // Anything that is not an existing directory, a missing path included, is treated as an
        // archive. Only archive entry names get the "classpath:" prefix; directory files keep
        // absolute paths.
        final File file = new File(path);

        if (file.isDirectory()) {
            // directory
            return getResourcesFromDirectory(file);
        } else {
            // jar
            return getResourcesFromJarFile(path).map(name -> "classpath:" + name);
        }
    }

    private static Stream<String> getResourcesFromJarFile(String path) {

        // Example: "/lib/app.jar!/BOOT-INF/lib/dep.jar!/" yields "/lib/app.jar" and
        // "/BOOT-INF/lib/dep.jar", so the entries of dep.jar inside app.jar are listed. Any levels
        // after the second are ignored, and paths still starting with "file:" give nothing.
        List<String> paths = parseJarPath(path);

        if (path.isEmpty() || path.startsWith("file:")) {
            return Stream.empty();
        } else if (paths.size() == 1) {
            return getResourcesFromZipFile(paths.get(0));
        } else {
            return getResourcesFromZipFileChild(paths.get(0), paths.get(1));
        }
    }

    private static List<String> parseJarPath(String path) {

        // Drops empty pieces and the lone "/" that a trailing "!/" leaves behind.
        final String[] jarLevels = path.split("!");
        return Arrays.stream(jarLevels)
                .filter(name -> !name.isEmpty() && !name.equals("/"))
                .collect(Collectors.toList());
    }

    private static Stream<String> getResourcesFromZipFile(String path) {

        String extension = FilenameUtils.getExtension(path);
        if (!"jar".equalsIgnoreCase(extension) && !"zip".equalsIgnoreCase(extension)) {

            // not JAR or ZIP file so do nothing
            return Stream.empty();
        }

        try (ZipFile zf = new ZipFile(path)) {

            final ArrayList<? extends ZipEntry> entries = Collections.list(zf.entries());
            // Names are copied into a list first because try-with-resources closes the ZipFile
            // before the returned stream is read. An unreadable or non-zip file is logged at debug
            // level and gives an empty stream.
            final List<String> eagerResult = entries
                    .stream()
                    .map(ZipEntry::getName)
                    .collect(Collectors.toList());

            return eagerResult.stream();

        } catch (IOException e) {
            log.debug(IO_EXCEPTION, e);
            return Stream.empty();
        }
    }

    private static Stream<String> getResourcesFromZipFileChild(String parent, String child) {

        try (ZipFile zf = new ZipFile(parent)) {

            // searching for the first child match
            final Optional<? extends ZipEntry> zipEntry = Collections.list(zf.entries())
                    .stream()
                    .filter(entry -> entry.getName().equals(child.replaceFirst("/", "")))
                    .findFirst();

            // The filter drops the child's leading "/" so that "/BOOT-INF/lib/dep.jar" matches the
            // entry "BOOT-INF/lib/dep.jar". Only the first match is read, and it is read here
            // while zf is still open.
            return zipEntry.isPresent() ? getResourcesFromZipFileChild(zf, zipEntry.get()) : Stream.empty();

        } catch (IOException e) {
            log.debug(IO_EXCEPTION, e);
            return Stream.empty();
        }
    }

    private static Stream<String> getResourcesFromZipFileChild(ZipFile parent, ZipEntry child) {

        List<String> inner = new ArrayList<>();
        // Reads only one nested level. An IOException partway through discards the names already
        // gathered and returns an empty stream.
        try (ZipInputStream zs = new ZipInputStream(parent.getInputStream(child))) {
            ZipEntry next;
            while ((next = zs.getNextEntry()) != null) {
                inner.add(next.getName());
            }
            return inner.stream();
        } catch (IOException e) {
            log.debug(IO_EXCEPTION, e);
            return Stream.empty();
        }
    }

    private static Stream<String> getResourcesFromDirectory(File directory) {

        // listFiles gives null for an unreadable directory, which becomes an empty stream. Only
        // files are emitted, as canonical paths. A failure to get a canonical path aborts the
        // whole lookup with an unchecked exception.
        final File[] files = directory.listFiles();

        if (files == null) return Stream.empty();

        return Arrays.stream(files)
                .flatMap(file -> {
                    if (file.isDirectory()) {
                        return getResourcesFromDirectory(file);
                    } else {
                        try {
                            return Stream.of(file.getCanonicalPath());
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }
}
