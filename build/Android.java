// Build step for the Maven build (run by exec-maven-plugin with `java build/Android.java`): does
// for Maven what Android's own build does before compiling. It unpacks the library AARs
// (their classes onto the class path, their res/ into the link), copies the sources less the
// exclusion list, links the resources with Debian's aapt into R classes and the resource apk that
// Robolectric loads, and generates a view binding class for each layout.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

public class Android {
    /**
     * classes is target/classes, where the AAR jars unpack and the R classes compile.
     */
    static Path base, target, classes;
    static final String APP_PACKAGE = "com.studyless";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    // Resource folders for API 30 and up name framework attributes that Android 10's
    // framework-res.apk lacks; the folders without a version serve in their place.
    static final Pattern NEW_API_DIR = Pattern.compile(".*-v(3\\d)$");

    /**
     * unpackAars must run before link, which adds each library's res with -S and reads its R.txt;
     * ViewBindings reads only the app's res/layout.
     */
    public static void main(String[] args) throws Exception {
        // Made absolute so the paths passed to aapt and written to the test properties don't
        // depend on the working directory.
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        classes = target.resolve("classes");
        Set<String> excluded = new HashSet<>();
        // Split on commas or whitespace, so "a/B.kt, c/D.kt" gives two entries, each relative to
        // src/main/java; empty pieces, as from a leading comma, are dropped.
        for (String s : args[1].split("[,\\s]+")) if (!s.isBlank()) excluded.add(s.trim());
        Files.createDirectories(classes);
        // Each element is {package, R.txt path, res folder path}.
        List<String[]> libs = unpackAars(target.resolve("aars"));
        copySources(base.resolve("src/main/java"), target.resolve("src-included"), excluded);
        link(libs);
        ViewBindings.generate(base.resolve("src/main/res"), target.resolve("generated-sources/viewbinding"));
        writeTestConfig();
    }

    /** Returns {package, R.txt path} for each AAR with resources. */
    static List<String[]> unpackAars(Path dir) throws IOException {
        Path out = target.resolve("aar");
        List<String[]> libs = new ArrayList<>();
        List<Path> aars;
        // Sorted so runs repeat: the jars share target/classes with REPLACE_EXISTING, so a class
        // in two jars comes from the later AAR, and link adds res folders in this order.
        try (Stream<Path> s = Files.list(dir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path lib = out.resolve(name);
            // done is written only after all files are on disk, so an interrupted run unpacks the
            // AAR again; once present, the whole AAR, jars included, is skipped.
            if (!Files.exists(lib.resolve("done"))) {
                // Held in memory because macros must be gathered from every XML file before any
                // file is rewritten.
                Map<Path, byte[]> res = new LinkedHashMap<>();
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (InputStream in = zip.getInputStream(e)) { unjar(in, classes); }
                        } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                            String[] parts = n.split("/");
                            // Drops -v30 to -v39 folders, e.g. res/values-v31/values.xml; the
                            // length test spares AndroidManifest.xml, R.txt and files lying
                            // directly in res/.
                            if (parts.length > 2 && NEW_API_DIR.matcher(parts[1]).matches()) continue;
                            res.put(lib.resolve(n), zip.getInputStream(e).readAllBytes());
                        }
                    }
                }
                // aapt knows no macros: each @macro/ reference takes the macro's value.
                Map<String, String> macros = new HashMap<>();
                // When two files define the same macro, the later file wins.
                Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
                for (Map.Entry<Path, byte[]> e : res.entrySet()) {
                    if (!e.getKey().toString().endsWith(".xml")) continue;
                    Matcher m = macro.matcher(new String(e.getValue(), StandardCharsets.UTF_8));
                    while (m.find()) macros.put(m.group(1), m.group(2).trim());
                }
                for (Map.Entry<Path, byte[]> e : res.entrySet()) {
                    byte[] data = e.getValue();
                    String f = e.getKey().toString();
                    if (f.endsWith(".xml") && f.contains("/res/")) data = forAapt(data, macros);
                    // aapt takes an id named before it is declared only in its @+id/ form.
                    if (f.endsWith(".xml") && f.contains("/res/") && !f.contains("/res/values"))
                        data = new String(data, StandardCharsets.UTF_8).replace("\"@id/", "\"@+id/").getBytes(StandardCharsets.UTF_8);
                    Files.createDirectories(e.getKey().getParent());
                    Files.write(e.getKey(), data);
                }
                Files.createDirectories(lib);
                Files.write(lib.resolve("done"), new byte[0]);
            }
            Path rtxt = lib.resolve("R.txt");
            // A code-only AAR, with no res and an empty or missing R.txt, adds nothing; otherwise
            // its manifest's package attribute names its R class's package.
            if (Files.exists(lib.resolve("res")) || (Files.exists(rtxt) && Files.size(rtxt) > 0)) {
                String manifest = Files.readString(lib.resolve("AndroidManifest.xml"));
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                m.find();
                // With R.txt but no res folder, the library still gets an R class; link skips its
                // -S.
                libs.add(new String[] {m.group(1), rtxt.toString(), lib.resolve("res").toString()});
            }
        }
        return libs;
    }

    /** Rewrites what Debian's aapt can't read: new framework attributes, macros, <id> tags. */
    static byte[] forAapt(byte[] data, Map<String, String> macros) {
        String s = new String(data, StandardCharsets.UTF_8);
        // Removes every android:lStar declaration, style item and attribute, drops macro
        // definitions (their values are already gathered), turns <id name="x"/> into an id item, a
        // percentage dimen such as 50% into a fraction item, and drops format from redeclared
        // android: attributes.
        s = s.replaceAll("<attr name=\"android:lStar\"/>", "")
                .replaceAll("<item name=\"android:lStar\">[^<]*</item>", "")
                .replaceAll("\\s*android:lStar=\"[^\"]*\"", "")
                .replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "")
                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>")
                .replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
        // Repeats because a macro may name another: with a as @macro/b and b as 8dp, pass one
        // gives @macro/b and pass two gives 8dp. Unknown names stay as written, and nothing more
        // is replaced after five passes.
        for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            m.appendTail(sb);
            s = sb.toString();
        }
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static void unjar(InputStream in, Path dest) throws IOException {
        // Left open: closing it would also close in, which the caller's try owns.
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Path f = dest.resolve(e.getName());
            Files.createDirectories(f.getParent());
            // Copies just the current entry, whose data ends where the stream reports end of
            // entry.
            Files.copy(zin, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Leaves out each file whose path relative to from is in excluded.
     */
    static void copySources(Path from, Path to, Set<String> excluded) throws IOException {
        // Deletes the old copy deepest first, so each folder is empty by its turn; a newly
        // excluded file then doesn't linger.
        if (Files.exists(to)) try (Stream<Path> s = Files.walk(to)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                if (!Files.isRegularFile(p)) continue;
                String rel = from.relativize(p).toString();
                // Exact match on the relative path with the platform separator, so naming a folder
                // excludes nothing.
                if (excluded.contains(rel)) continue;
                Path f = to.resolve(rel);
                Files.createDirectories(f.getParent());
                Files.copy(p, f);
            }
        }
    }

    /**
     * aapt links the app's res with the library folders into target/R.txt, resources.ap_ and the
     * app's R.java; each library then gets an R.java from its own R.txt with the linked ids, and
     * all R sources are compiled into classes.
     */
    static void link(List<String[]> libs) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m writes R.java into package folders under -J, --auto-add-overlay lets library folders
        // add resources the app lacks, and --output-text-symbols puts R.txt in target; the app's
        // res is listed first, so its resources win over the libraries'.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-J", gen.toString(), "--output-text-symbols", target.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        for (String[] lib : libs) if (Files.isDirectory(Paths.get(lib[2]))) { cmd.add("-S"); cmd.add(lib[2]); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Each library's R holds its own symbols (its R.txt) with the ids of the app's link, as
        // Android's build makes it. A styleable keeps the framework attributes that the link left
        // out (android:lStar, which Android 10 lacks, is there on the SDK the app runs on), sorted
        // by id as the framework reads them.
        Map<String, String> ids = new HashMap<>();
        // Each line reads kind, type, name, value and is keyed "type name", e.g. "attr
        // colorAccent"; the limit of 4 keeps an int[] value with its spaces in one field.
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            ids.put(f[1] + " " + f[2], f[3]);
        }
        for (String[] lib : libs) {
            // The app's R came from aapt, so a library in the app's package is skipped.
            if (lib[0].equals(APP_PACKAGE)) continue;
            Path rtxt = Paths.get(lib[1]);
            List<String> lines = Files.exists(rtxt) ? Files.readAllLines(rtxt) : List.of();
            // Library R.txt files give their own attributes no ids (0x0): each styleable entry is
            // named array_attr, so the attribute is found by name, or for android_ ones by the
            // framework id the array holds.
            Map<String, List<String>> byType = new TreeMap<>();
            String array = null;
            List<String> rawIds = List.of();
            Map<String, Long> entries = new LinkedHashMap<>();
            for (String line : lines) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                // Opens a new styleable after writing the open one; braces and spaces go, so "{
                // 0x0, 0x0 }" gives two raw ids.
                if (f[0].equals("int[]")) {
                    if (array != null) flushStyleable(array, entries, byType);
                    array = f[2];
                    rawIds = new ArrayList<>(List.of(f[3].replaceAll("[{}\\s]", "").split(",")));
                    entries = new LinkedHashMap<>();
                } else if (f[1].equals("styleable")) {
                    // Entry names are array_attr: MyView_android_text under MyView leaves
                    // android_text.
                    String attr = f[2].substring(array.length() + 1);
                    String linked = ids.get("attr " + attr);
                    // An android_ attribute takes the raw id at the entry's own index; another
                    // takes the app link's id, or -1 when the link lacks it.
                    long id = attr.startsWith("android_") ? Long.decode(rawIds.get(Integer.parseInt(f[3].trim())))
                            : linked != null ? Long.decode(linked) : -1L;
                    entries.put(f[2], id);
                } else if (ids.containsKey(f[1] + " " + f[2])) {
                    byType.computeIfAbsent(f[1], k -> new ArrayList<>())
                            .add("public static int " + f[2] + " = " + ids.get(f[1] + " " + f[2]) + ";");
                }
            }
            if (array != null) flushStyleable(array, entries, byType);
            StringBuilder sb = new StringBuilder("package " + lib[0] + ";\npublic final class R {\n");
            for (Map.Entry<String, List<String>> e : byType.entrySet()) {
                sb.append("public static final class ").append(e.getKey()).append(" {\n");
                for (String f : e.getValue()) sb.append(f).append('\n');
                sb.append("}\n");
            }
            sb.append("}\n");
            Path f = gen.resolve(lib[0].replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.toString());
        }
        List<File> sources;
        try (Stream<Path> s = Files.walk(gen)) { sources = s.filter(x -> x.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList()); }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, null)) {
            // Compiled into target/classes beside the unpacked AAR classes; a failure stops the
            // build.
            boolean ok = javac.getTask(null, fm, null, List.of("-d", classes.toString(), "-nowarn", "--release", "11"), null,
                    fm.getJavaFileObjectsFromFiles(sources)).call();
            if (!ok) throw new IllegalStateException("R classes failed to compile");
        }
    }

    /**
     * Writes one styleable: its int[] of attribute ids and an index constant per entry.
     */
    static void flushStyleable(String array, Map<String, Long> entries, Map<String, List<String>> byType) {
        // Known ids only, once each, ascending as the framework reads them: ids 30, 10, 20 and -1
        // give { 0xa, 0x14, 0x1e }.
        List<Long> sorted = entries.values().stream().filter(v -> v >= 0).distinct().sorted().collect(Collectors.toList());
        List<String> out = byType.computeIfAbsent("styleable", k -> new ArrayList<>());
        out.add("public static int[] " + array + " = { " + sorted.stream().map(v -> "0x" + Long.toHexString(v))
                .collect(Collectors.joining(", ")) + " };");
        // An index is the position of the entry's id in that array, so the entry with 30 gets 2; a
        // -1 entry gets -1, since indexOf finds nothing.
        entries.forEach((name, id) -> out.add("public static int " + name + " = " + sorted.indexOf(id) + ";"));
    }

    /**
     * Robolectric reads this file from the test class path to find the resource apk, manifest,
     * assets and the app's R package.
     */
    static void writeTestConfig() throws IOException {
        Path f = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(f.getParent());
        Files.writeString(f, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + base.resolve("src/main/assets") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }
}

/** Writes a view binding class for each layout, as Android's build does with viewBinding on. */
class ViewBindings {
    // The package that most of the code imports its bindings from.
    static final String BINDING_PACKAGE = "com.synoza.databinding";
    /**
     * Closing tags, the XML declaration and comments don't match, since no letter follows their <.
     */
    static final Pattern TAG = Pattern.compile("<([A-Za-z][\\w.]*)((?:\\s+[\\w:]+\\s*=\\s*\"[^\"]*\")*)\\s*/?>");
    static final Pattern ATTR = Pattern.compile("([\\w:]+)\\s*=\\s*\"([^\"]*)\"");

    /**
     * Writes one Binding class per file in res/layout into out under BINDING_PACKAGE; qualified
     * layout folders are not read.
     */
    static void generate(Path res, Path out) throws IOException {
        // Cleared first, so a deleted layout leaves no stale class.
        if (Files.exists(out)) try (Stream<Path> s = Files.walk(out)) { s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
        Path pkgDir = out.resolve(BINDING_PACKAGE.replace('.', '/'));
        Files.createDirectories(pkgDir);
        Path layouts = res.resolve("layout");
        if (!Files.isDirectory(layouts)) return;
        List<Path> files;
        try (Stream<Path> s = Files.list(layouts)) { files = s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList()); }
        for (Path p : files) {
            // E.g. item_branch_card.xml gives class ItemBranchCardBinding below.
            String layout = p.getFileName().toString().replace(".xml", "");
            String xml = Files.readString(p).replaceAll("(?s)<!--.*?-->", "");
            Matcher m = TAG.matcher(xml);
            String rootType = null;
            boolean merge = false;
            List<String[]> views = new ArrayList<>();
            while (m.find()) {
                String tag = m.group(1);
                Map<String, String> attrs = new HashMap<>();
                Matcher a = ATTR.matcher(m.group(2));
                while (a.find()) attrs.put(a.group(1), a.group(2));
                // The first tag is the root; a merge root is noted because its views have no
                // single root view.
                if (rootType == null) { merge = tag.equals("merge"); rootType = type(tag, attrs); }
                String id = attrs.get("android:id");
                if (id == null || !id.startsWith("@+id/") && !id.startsWith("@id/")) continue;
                id = id.substring(id.indexOf('/') + 1);
                String t = type(tag, attrs);
                // An include naming a layout is typed as that layout's binding:
                // @layout/item_header gives ItemHeaderBinding.
                if (tag.equals("include") && attrs.containsKey("layout")) t = camel(attrs.get("layout").replace("@layout/", "")) + "Binding";
                views.add(new String[] {t, id, tag});
            }
            String cls = camel(layout) + "Binding";
            String root = merge ? "android.view.View" : rootType;
            StringBuilder sb = new StringBuilder();
            sb.append("package ").append(BINDING_PACKAGE).append(";\n\n")
              .append("public final class ").append(cls).append(" implements androidx.viewbinding.ViewBinding {\n")
              .append("  private final ").append(root).append(" rootView;\n");
            for (String[] v : views) sb.append("  public final ").append(v[0]).append(' ').append(field(v[1])).append(";\n");
            sb.append("  private ").append(cls).append("(").append(root).append(" rootView");
            for (String[] v : views) sb.append(", ").append(v[0]).append(' ').append(field(v[1]));
            sb.append(") {\n    this.rootView = rootView;\n");
            for (String[] v : views) sb.append("    this.").append(field(v[1])).append(" = ").append(field(v[1])).append(";\n");
            sb.append("  }\n  @Override public ").append(root).append(" getRoot() { return rootView; }\n");
            // A merge layout inflates into parent and binds from it, so it needs a parent; other
            // layouts inflate unattached and join parent only when attachToParent is true.
            if (merge) {
                sb.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {\n")
                  .append("    inflater.inflate(com.studyless.R.layout.").append(layout).append(", parent);\n    return bind(parent);\n  }\n");
            } else {
                sb.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }\n")
                  .append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n")
                  .append("    android.view.View root = inflater.inflate(com.studyless.R.layout.").append(layout).append(", parent, false);\n")
                  .append("    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n");
            }
            // Each view is found by id under rootView; an include's view goes to the included
            // binding's own bind.
            sb.append("  public static ").append(cls).append(" bind(android.view.View rootView) {\n");
            for (String[] v : views) {
                if (v[2].equals("include")) {
                    sb.append("    ").append(v[0]).append(' ').append(field(v[1])).append(" = ").append(v[0])
                      .append(".bind(rootView.findViewById(com.studyless.R.id.").append(v[1]).append("));\n");
                } else {
                    sb.append("    ").append(v[0]).append(' ').append(field(v[1])).append(" = rootView.findViewById(com.studyless.R.id.").append(v[1]).append(");\n");
                }
            }
            sb.append("    return new ").append(cls).append("((").append(root).append(") rootView");
            for (String[] v : views) sb.append(", ").append(field(v[1]));
            sb.append(");\n  }\n}\n");
            Files.writeString(pkgDir.resolve(cls + ".java"), sb.toString());
        }
    }

    /**
     * A view tag's class attribute replaces the tag, a dotted tag is already a full class name,
     * and bare names default to android.widget.
     */
    static String type(String tag, Map<String, String> attrs) {
        if (tag.equals("view") && attrs.containsKey("class")) tag = attrs.get("class");
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "include": case "merge": case "fragment": return "android.view.View";
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            default: return "android.widget." + tag;
        }
    }

    /**
     * item_branch_card gives ItemBranchCard; empty parts from doubled or edge underscores are
     * skipped, and later letters keep their case.
     */
    static String camel(String s) {
        StringBuilder sb = new StringBuilder();
        for (String part : s.split("_")) if (!part.isEmpty()) sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        return sb.toString();
    }

    /**
     * text_name gives textName, the name BranchesTreeAdapter uses as binding.textName.
     */
    static String field(String id) {
        String c = camel(id);
        return Character.toLowerCase(c.charAt(0)) + c.substring(1);
    }
}
