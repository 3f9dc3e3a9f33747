/*
 * Build step (generate-sources) that does what the Android Gradle plugin would do for this Maven build:
 * converts support-library AARs to AndroidX (Jetifier), unpacks every AAR's classes onto the class path,
 * compiles all resources with Debian's aapt into R classes and a resources apk, writes each library's R
 * class from its R.txt with the app's final values, makes the API stand-in's TLS keys, and writes
 * Robolectric's test_config.properties.
 *
 * Usage: java AndroidPrep.java <project dir> <build dir>
 */

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * main runs every step in a fixed order. The static project and build fields it sets are read by
 * extractResources, makeStubTls and writeTestConfig, so those must only run after main has
 * assigned them.
 */
public class AndroidPrep {
    /**
     * Package of the generated app R class. It is passed to aapt, its R directory is cleared
     * before aapt runs, and a library with this package gets no separate R.
     */
    static final String APP_PACKAGE = "commonwealth.cw.com.tw.cwapp";
    /**
     * Given to aapt with -I so that android: references resolve against the platform resources.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static Path project, build;

    public static void main(String[] args) throws Exception {
        project = Paths.get(args[0]).toAbsolutePath();
        build = Paths.get(args[1]).toAbsolutePath();
        Path prep = build.resolve("android-prep");
        Files.createDirectories(prep);

        // Test AARs whose file name also appears in main are dropped, so shared libraries are
        // unpacked only into classes. For example, if both lists contain core-1.0.aar, only main
        // keeps it.
        List<Aar> main = findAars(build.resolve("aars/main"));
        Set<String> mainNames = main.stream().map(a -> a.file.getFileName().toString()).collect(Collectors.toSet());
        List<Aar> test = findAars(build.resolve("aars/test")).stream()
                .filter(a -> !mainNames.contains(a.file.getFileName().toString())).collect(Collectors.toList());

        // Runs before every other step because it switches aar.file to the converted copy, which
        // all later steps read. Test AARs are not converted.
        for (Aar aar : main) jetifyIfNeeded(aar, prep.resolve("jetified"));
        unpackClasses(main, build.resolve("classes"), prep.resolve("unpacked-main.txt"));
        unpackClasses(test, build.resolve("test-classes"), prep.resolve("unpacked-test.txt"));

        Path assets = prep.resolve("assets");
        // The sorted list holds the same Aar objects as main, so the pkg values set during
        // extraction are visible through main at writeLibraryRClasses.
        List<Path> resDirs = extractResources(sortDependentsFirst(main), prep.resolve("res"), assets);
        Path gen = build.resolve("generated-sources/android");
        Path symbols = prep.resolve("symbols");
        // Writes symbols/R.txt, which the next step needs for the final values.
        runAapt(resDirs, assets, gen, symbols, build.resolve("resources.ap_"));
        writeLibraryRClasses(main, symbols.resolve("R.txt"), gen);
        makeStubTls(build.resolve("stub-tls"));
        writeTestConfig(assets);
    }

    /* ---------------------------------------------------------------- AARs */

    static class Aar {
        /**
         * Starts as the path under the repository layout. jetifyIfNeeded may later replace it with
         * the converted copy.
         */
        Path file;          // the AAR in use (jetified copy when converted)
        /**
         * Derived from the folder layout, not the POM. For example,
         * aars/main/androidx/core/core/1.0.0/core-1.0.0.aar gives androidx.core:core.
         */
        String ga;          // groupId:artifactId
        /**
         * groupId:artifactId pairs from the POM in file order, including ones that are not among
         * the AARs.
         */
        List<String> deps = new ArrayList<>();
        /**
         * Set by extractResources from the manifest's package attribute. It stays null when there
         * is no manifest or no attribute.
         */
        String pkg;
        Aar(Path file) { this.file = file; }
    }

    /** AARs copied by maven-dependency-plugin in repository layout, with their POMs beside them. */
    static List<Aar> findAars(Path dir) throws IOException {
        // A missing folder yields an empty list, so a build without test AARs still proceeds.
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        List<Aar> out = new ArrayList<>();
        try (Stream<Path> s = Files.walk(dir)) {
            // Sorting makes the order independent of the walk, and this order later breaks ties in
            // sortDependentsFirst.
            for (Path p : s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                Aar aar = new Aar(p);
                Path versionDir = p.getParent(), artifactDir = versionDir.getParent();
                // The group is every folder between dir and the artifact folder, joined with dots.
                String group = dir.relativize(artifactDir.getParent()).toString().replace(File.separatorChar, '.');
                aar.ga = group + ":" + artifactDir.getFileName();
                // The POM is expected beside the AAR with the same base name. Without it, deps
                // stays empty.
                Path pom = Paths.get(p.toString().replaceAll("\\.aar$", ".pom"));
                if (Files.exists(pom)) {
                    String text = Files.readString(pom);
                    // Matches only when groupId comes straight before artifactId. Scope is not
                    // read, so test-scope dependencies count too.
                    Matcher m = Pattern.compile("<dependency>\\s*<groupId>([^<]+)</groupId>\\s*<artifactId>([^<]+)</artifactId>").matcher(text);
                    while (m.find()) aar.deps.add(m.group(1).trim() + ":" + m.group(2).trim());
                }
                out.add(aar);
            }
        }
        return out;
    }

    /** Libraries that override others' resources come first: aapt takes the first -S that has a name. */
    static List<Aar> sortDependentsFirst(List<Aar> aars) {
        Map<String, Aar> byGa = new HashMap<>();
        // With two AARs of the same ga, the later one wins in this map.
        for (Aar a : aars) byGa.put(a.ga, a);
        List<Aar> order = new ArrayList<>();
        Set<String> done = new HashSet<>();
        // Visiting records ga in done before recursing, so a dependency cycle ends. A second AAR
        // with an already-seen ga is left out of the result.
        for (Aar a : aars) visit(a, byGa, done, order);
        // The post-order walk puts dependencies before dependents; reversing it puts dependents
        // first. For example, if A depends on B, the visit yields [B, A], and reversing gives [A,
        // B], so A's -S comes first.
        Collections.reverse(order);
        return order;
    }

    static void visit(Aar a, Map<String, Aar> byGa, Set<String> done, List<Aar> order) {
        if (!done.add(a.ga)) return;
        for (String d : a.deps) if (byGa.containsKey(d)) visit(byGa.get(d), byGa, done, order);
        order.add(a);
    }

    static byte[] entry(Path zip, String name) throws IOException {
        try (ZipFile z = new ZipFile(zip.toFile())) {
            ZipEntry e = z.getEntry(name);
            // Returns null when the entry is absent; otherwise the whole entry is read into
            // memory.
            return e == null ? null : z.getInputStream(e).readAllBytes();
        }
    }

    /** Support-library AARs (classes naming android/support and no androidx) are converted to AndroidX. */
    static void jetifyIfNeeded(Aar aar, Path outDir) throws Exception {
        byte[] classes = entry(aar.file, "classes.jar");
        // An AAR without classes.jar is left as it is.
        if (classes == null) return;
        boolean support = false, androidx = false;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(classes))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.getName().endsWith(".class")) continue;
                // ISO-8859-1 maps each byte to one char, so package names in the constant pool can
                // be searched as text.
                String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
                support |= text.contains("android/support/");
                androidx |= text.contains("androidx/");
            }
        }
        // Only AARs that mention support classes and no androidx classes are converted.
        if (!support || androidx) return;
        Path out = outDir.resolve(aar.file.getFileName());
        // An existing converted copy is reused without running the processor, but aar.file still
        // switches to it.
        if (!Files.exists(out)) {
            Files.createDirectories(outDir);
            Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                    false, false, false, false, true, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
            processor.transform2(Set.of(new FileMapping(aar.file.toFile(), out.toFile())), true, false);
            System.out.println("[android-prep] jetified " + aar.file.getFileName());
        }
        aar.file = out;
    }

    /** classes.jar and libs/*.jar of each AAR, once per AAR file. */
    static void unpackClasses(List<Aar> aars, Path into, Path stamp) throws IOException {
        // The stamp lists AAR paths already unpacked in earlier runs. Because it is keyed by path,
        // a converted copy counts separately from its original.
        Set<String> done = Files.exists(stamp) ? new HashSet<>(Files.readAllLines(stamp)) : new HashSet<>();
        Files.createDirectories(into);
        for (Aar aar : aars) {
            String key = aar.file.toString();
            if (done.contains(key)) continue;
            try (ZipFile z = new ZipFile(aar.file.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String n = e.getName();
                    // Only classes.jar and jars directly or deeper under libs/ are unpacked; the
                    // other entries stay in the AAR.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzip(z.getInputStream(e), into);
                    }
                }
            }
            done.add(key);
        }
        // Rewrites the stamp with the earlier keys plus the new ones.
        Files.write(stamp, done);
    }

    static void unzip(InputStream jar, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(jar)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Every jar's module-info.class would land on the same path in the shared folder,
                // so they are skipped.
                if (e.isDirectory() || e.getName().endsWith("module-info.class")) continue;
                Path t = into.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves the target folder are skipped.
                if (!t.startsWith(into)) continue;
                Files.createDirectories(t.getParent());
                // A class that several jars contain ends up as the copy from the last jar
                // unpacked.
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /* ------------------------------------------------------------ resources */

    /**
     * Each AAR's res/ into its own folder, rewritten for aapt v1; assets of the app and the AARs into one
     * folder. Returns the -S folders in order: the app first, then the libraries, dependents first.
     */
    static List<Path> extractResources(List<Aar> aars, Path resRoot, Path assets) throws IOException {
        // Assets are rebuilt on each run. App assets are copied first, and AAR assets only when
        // the name is still free, so the app wins, then earlier AARs in dependents-first order.
        deleteTree(assets);
        Files.createDirectories(assets);
        Path appAssets = project.resolve("src/main/assets");
        if (Files.isDirectory(appAssets)) copyTree(appAssets, assets);
        List<Path> dirs = new ArrayList<>();
        // The app's res/ comes first, so its names take precedence over every library.
        dirs.add(project.resolve("src/main/res"));
        for (Aar aar : aars) {
            // The same folder name is recomputed in writeLibraryRClasses to find R.txt.
            Path dir = resRoot.resolve(aar.ga.replace(':', '_'));
            Path res = dir.resolve("res");
            try (ZipFile z = new ZipFile(aar.file.toFile())) {
                byte[] manifest = z.getEntry("AndroidManifest.xml") == null ? null
                        : z.getInputStream(z.getEntry("AndroidManifest.xml")).readAllBytes();
                if (manifest != null) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(manifest, StandardCharsets.UTF_8));
                    if (m.find()) aar.pkg = m.group(1);
                }
                // res/ and R.txt are extracted once per folder, and later runs reuse the rewritten
                // files. The marker is written only after the loop, so an interrupted extraction
                // is redone.
                boolean fresh = !Files.exists(dir.resolve(".done"));
                for (ZipEntry e : Collections.list(z.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.startsWith("assets/")) {
                        // substring(7) strips the "assets/" prefix.
                        Path t = assets.resolve(n.substring(7));
                        Files.createDirectories(t.getParent());
                        if (!Files.exists(t)) Files.copy(z.getInputStream(e), t);
                    } else if (fresh && (n.startsWith("res/") || n.equals("R.txt"))) {
                        Path t = dir.resolve(n);
                        Files.createDirectories(t.getParent());
                        byte[] data = z.getInputStream(e).readAllBytes();
                        // Only XML under res/ is rewritten; other files are copied byte for byte.
                        if (n.startsWith("res/") && n.endsWith(".xml")) data = rewriteForAapt1(n, data);
                        Files.write(t, data);
                    }
                }
                if (fresh) { Files.createDirectories(dir); Files.writeString(dir.resolve(".done"), ""); }
            }
            // An AAR without res/ adds no -S folder, but its pkg was still read above.
            if (Files.isDirectory(res)) dirs.add(res);
        }
        return dirs;
    }

    /** Three aapt2 habits that aapt v1 rejects. */
    static byte[] rewriteForAapt1(String name, byte[] data) {
        String s = new String(data, StandardCharsets.UTF_8);
        // For example, res/values-v21/values.xml gives "values-v21".
        String folder = name.split("/")[1];
        if (folder.startsWith("values")) {
            // Turns <id name="x"/> into <item type="id" name="x"/>; the next line handles the
            // empty <id name="x"></id> form.
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // Drops format from redeclared android: attributes, with format placed after the name
            // here and before it on the next line.
            s = s.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
        } else if (folder.startsWith("layout")) {
            // Every @id/ reference in a layout becomes @+id/, which declares the id where it is
            // used.
            s = s.replace("\"@id/", "\"@+id/");
        }
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static void runAapt(List<Path> resDirs, Path assets, Path gen, Path symbols, Path apk) throws Exception {
        // Removes earlier generated R classes so that stale ones go away. The gen folder itself is
        // kept.
        deleteTree(gen.resolve(APP_PACKAGE.replace('.', '/')));
        deleteTree(gen.resolve("tw"));
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // --auto-add-overlay lets later -S folders add names that earlier ones lack, and -m
        // creates package folders under -J.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "--no-version-vectors", "-M", project.resolve("src/main/AndroidManifest.xml").toString()));
        // Folders that do not exist are skipped, for example an app without src/main/res.
        for (Path d : resDirs) if (Files.isDirectory(d)) { cmd.add("-S"); cmd.add(d.toString()); }
        cmd.addAll(List.of("-A", assets.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "-F", apk.toString(),
                "--custom-package", APP_PACKAGE, "--output-text-symbols", symbols.toString()));
        // audio/MyService names the ids through the R class of the app's store id as well.
        cmd.addAll(List.of("--extra-packages", "tw.com.cw.commonwealth.cwapp"));
        // The merged output is read to the end before waitFor so the process cannot block on a
        // full pipe. It is printed only on failure.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.out.println(out);
            throw new IllegalStateException("aapt failed");
        }
    }

    /** Library code reads its own R class: the names of its R.txt with the app's final values. */
    static void writeLibraryRClasses(List<Aar> aars, Path appSymbols, Path gen) throws IOException {
        Map<String, String> values = new HashMap<>();   // "type name" -> "int ... = value" line
        for (String line : Files.readAllLines(appSymbols)) {
            // The limit of 4 keeps int[] values, which contain spaces, whole in f[3]. For example,
            // "int attr colorPrimary 0x7f010001" gives the key "attr colorPrimary".
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], line);
        }
        Map<String, TreeMap<String, TreeSet<String>>> byPackage = new TreeMap<>();
        for (Aar aar : aars) {
            // gen is build/generated-sources/android, so two parents up is the build folder,
            // matching where extractResources wrote R.txt.
            Path rtxt = gen.getParent().getParent().resolve("android-prep/res").resolve(aar.ga.replace(':', '_')).resolve("R.txt");
            // Skipped when there is no package, when the package is the app's own, or when there
            // is no R.txt.
            if (aar.pkg == null || aar.pkg.equals(APP_PACKAGE) || !Files.exists(rtxt)) continue;
            // AARs that share a package are merged into one R class.
            TreeMap<String, TreeSet<String>> types = byPackage.computeIfAbsent(aar.pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                // Names that the app's R.txt lacks are left out of the library R.
                if (f.length == 4 && values.containsKey(f[1] + " " + f[2])) {
                    types.computeIfAbsent(f[1], k -> new TreeSet<>()).add(f[2]);
                }
            }
        }
        for (Map.Entry<String, TreeMap<String, TreeSet<String>>> pkg : byPackage.entrySet()) {
            if (pkg.getValue().isEmpty()) continue;
            // The TreeMap and TreeSet give sorted, stable output from run to run.
            StringBuilder sb = new StringBuilder("package ").append(pkg.getKey()).append(";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeSet<String>> type : pkg.getValue().entrySet()) {
                sb.append("  public static final class ").append(type.getKey()).append(" {\n");
                for (String name : type.getValue()) {
                    // f[0] is int or int[], taken from the app's line, so the type matches the
                    // final value.
                    String[] f = values.get(type.getKey() + " " + name).split(" ", 4);
                    sb.append("    public static final ").append(f[0]).append(' ').append(name).append(" = ")
                            .append(f[3]).append(";\n");
                }
                sb.append("  }\n");
            }
            sb.append("}\n");
            Path file = gen.resolve(pkg.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb);
        }
    }

    /* ------------------------------------------------------ stand-in and tests */

    /** A self-signed certificate whose names cover every host the app calls; clients trust it. */
    static void makeStubTls(Path dir) throws Exception {
        Path san = project.resolve("stubs/api-server/san.txt");
        Path server = dir.resolve("server.p12"), trust = dir.resolve("trust.p12"), cert = dir.resolve("stub.cer");
        // Does nothing without a SAN list, or when the trust store already exists from an earlier
        // run.
        if (!Files.exists(san) || Files.exists(trust)) return;
        Files.createDirectories(dir);
        // keytool from the JDK that runs this step.
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        // The SAN list from the file, trimmed, names the hosts. The key pair goes into server.p12
        // and is valid for 3650 days.
        exec(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=api stand-in", "-ext", "SAN=" + Files.readString(san).trim(), "-storetype", "PKCS12",
                "-keystore", server.toString(), "-storepass", "changeit", "-keypass", "changeit");
        // The exported certificate is then imported into trust.p12, which holds only that
        // certificate.
        exec(keytool, "-exportcert", "-alias", "stub", "-keystore", server.toString(), "-storepass", "changeit",
                "-file", cert.toString());
        exec(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", cert.toString(), "-storetype", "PKCS12",
                "-keystore", trust.toString(), "-storepass", "changeit");
    }

    static void exec(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // On failure the message carries the command and its merged output.
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + "\n" + out);
    }

    /** Robolectric's binary-resources configuration. */
    static void writeTestConfig(Path assets) throws IOException {
        Path file = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(file.getParent());
        // The app's own manifest, the merged assets from extractResources and the apk from
        // runAapt.
        Files.writeString(file, "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_resource_apk=" + build.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                // Relativizing through toString lets the path resolve under the target folder. The
                // walk visits folders before their files, so each parent exists when a file is
                // copied.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes children before their parents.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
