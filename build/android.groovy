// Android build steps that Maven has no plugin for here: unpacks the AARs onto the class path, compiles the
// resources with Debian's aapt into R (and the libraries' R classes), generates the view bindings from the layouts,
// and writes Robolectric's test_config.properties.
import groovy.xml.XmlParser
import groovy.xml.XmlSlurper
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def gen = new File(target, 'generated-sources/android')
def appPackage = 'com.szwzxx.wordeditor'
def bindingPackage = 'com.solneto.wordeditor.databinding'

def run = { List<String> cmd ->
    def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    def out = p.inputStream.text
    if (p.waitFor() != 0) throw new IllegalStateException("${cmd[0]} failed:\n$out")
}

// Libraries built against the old support library get their references moved to AndroidX, as Android's build does
def supportToAndroidx = [
        'android/support/annotation/'                    : 'androidx/annotation/',
        'android/support/design/widget/AppBarLayout'     : 'com/google/android/material/appbar/AppBarLayout',
        'android/support/design/widget/CoordinatorLayout': 'androidx/coordinatorlayout/widget/CoordinatorLayout',
        'android/support/v4/content/'                    : 'androidx/core/content/',
        'android/support/v4/view/ViewPager'              : 'androidx/viewpager/widget/ViewPager',
        'android/support/v4/view/'                       : 'androidx/core/view/',
        'android/support/v4/widget/'                     : 'androidx/core/widget/',
        'android/support/v7/widget/RecyclerView'         : 'androidx/recyclerview/widget/RecyclerView']
def jetify = { File jar ->
    def zip = new java.util.zip.ZipFile(jar)
    if (!zip.entries().toList().any { !it.directory && it.name.endsWith('.class') && new String(zip.getInputStream(it).bytes, 'ISO-8859-1').contains('android/support/') }) { zip.close(); return }
    def remapper = new org.objectweb.asm.commons.Remapper() {
        String map(String name) { def k = supportToAndroidx.keySet().find { name.startsWith(it) }; k ? supportToAndroidx[k] + name.substring(k.length()) : name }
    }
    def out = new ByteArrayOutputStream()
    new java.util.zip.ZipOutputStream(out).withCloseable { zos ->
        zip.entries().toList().findAll { !it.directory }.each { e ->
            def bytes = zip.getInputStream(e).bytes
            if (e.name.endsWith('.class')) {
                def w = new org.objectweb.asm.ClassWriter(0)
                new org.objectweb.asm.ClassReader(bytes).accept(new org.objectweb.asm.commons.ClassRemapper(w, remapper), 0)
                bytes = w.toByteArray()
            }
            zos.putNextEntry(new java.util.zip.ZipEntry(e.name)); zos.write(bytes); zos.closeEntry()
        }
    }
    zip.close()
    jar.bytes = out.toByteArray()
}

// 1. AARs: unpack once, put classes.jar (and libs/*.jar) on the class path
def aarDirs = []
def extraJars = []
project.artifacts.each { a ->
    if (a.type != 'aar') return
    def dir = new File(target, "aar/${a.groupId}/${a.artifactId}-${a.version}")
    if (!new File(dir, '.done').exists()) {
        dir.deleteDir(); dir.mkdirs()
        run(['unzip', '-qo', a.file.absolutePath, '-d', dir.absolutePath])
        // aapt v1 rejects some values that newer tools accept: patch the unpacked copy
        dir.eachFileRecurse { f ->
            if (!f.name.endsWith('.xml') || !f.parentFile.name.startsWith('values')) return
            def t = f.getText('UTF-8')
            def n = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    .replaceAll(/<id name="([^"]+)">\s*<\/id>/, '<item type="id" name="$1"/>')
            n = n.replaceAll(/(<declare-styleable[\s\S]*?<\/declare-styleable>)/) { all, s ->
                s.replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
                 .replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
            }
            if (n != t) f.write(n, 'UTF-8')
        }
        def rtxt = new File(dir, 'R.txt')
        if (rtxt.exists() && new File(dir, 'res').exists()) {
            def declared = new File(dir, 'res').listFiles().findAll { it.name.startsWith('values') }
                    .collectMany { it.listFiles().toList() }.collect { it.getText('UTF-8') }.join('\n')
            def ids = rtxt.readLines().findAll { it.startsWith('int id ') }.collect { it.split(' ')[2] }
                    .findAll { !(declared =~ /name="${it}"[^>]*type="id"|type="id"[^>]*name="${it}"/) }
            def vals = new File(dir, 'res/values'); vals.mkdirs()
            new File(vals, 'zz_ids.xml').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
                    ids.collect { "  <item type=\"id\" name=\"$it\"/>" }.join('\n') + '\n</resources>\n', 'UTF-8')
        }
        if (!new File(dir, 'classes.jar').exists()) run(['sh', '-c', "cd '${dir}' && mkdir -p e && jar cf classes.jar -C e ."])
        jetify(new File(dir, 'classes.jar'))
        new File(dir, '.done').text = ''
    }
    a.file = new File(dir, 'classes.jar')
    def h = new DefaultArtifactHandler('aar'); h.addedToClasspath = true; h.extension = 'aar'; h.language = 'java'
    a.artifactHandler = h
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { extraJars << it }
    if (new File(dir, 'res').exists()) aarDirs << dir
}
extraJars.each { j ->
    def a = new org.apache.maven.artifact.DefaultArtifact('aarlibs', j.name - '.jar', '1', 'compile', 'jar', null,
            new DefaultArtifactHandler('jar'))
    a.file = j
    project.artifacts.add(a)
}

// 2. Resources: aapt into resources.ap_ and R.java (non-final nested classes, so the libraries' R can extend them)
gen.mkdirs()
def rDir = new File(target, 'r-gen'); rDir.deleteDir(); rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path, '-S', new File(base, 'src/main/res').path]
aarDirs.each { cmd += ['-S', new File(it, 'res').path] }
cmd += ['-A', new File(base, 'src/main/assets').path, '-I', '/usr/share/android-framework-res/framework-res.apk',
        '-J', rDir.path, '-F', new File(target, 'resources.ap_').path, '--custom-package', appPackage]
run(cmd)
def rSrc = new File(rDir, appPackage.replace('.', '/') + '/R.java').getText('UTF-8')
        .replaceAll(/public static final class (\w+)/, 'public static class $1')
def rOut = new File(gen, appPackage.replace('.', '/') + '/R.java'); rOut.parentFile.mkdirs(); rOut.write(rSrc, 'UTF-8')
def types = (rSrc =~ /public static class (\w+)/).collect { it[1] }
aarDirs.collect { new XmlSlurper().parse(new File(it, 'AndroidManifest.xml')).@package.text() }.unique().each { pkg ->
    if (!pkg || pkg == appPackage) return
    def f = new File(gen, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
    f.write("package $pkg;\n\npublic final class R {\n" +
            types.collect { "  public static final class $it extends ${appPackage}.R.$it {}" }.join('\n') + '\n}\n', 'UTF-8')
}

// 3. View bindings, as Android's build makes them: one class per layout, a field per view with an id
def camel = { String s -> s.split('_').findAll { it }.withIndex().collect { w, i -> i == 0 ? w : w.capitalize() }.join('') }
def viewClass = { String tag ->
    if (tag.contains('.')) return tag
    if (tag in ['View', 'ViewStub', 'SurfaceView', 'TextureView', 'ViewGroup']) return "android.view.$tag"
    if (tag == 'WebView') return 'android.webkit.WebView'
    return "android.widget.$tag"
}
def bDir = new File(gen, bindingPackage.replace('.', '/')); bDir.deleteDir(); bDir.mkdirs()
new File(base, 'src/main/res/layout').listFiles()?.findAll { it.name.endsWith('.xml') }?.each { layout ->
    def name = layout.name - '.xml'
    def cls = name.split('_').collect { it.capitalize() }.join('') + 'Binding'
    def root = new XmlParser(false, true).parse(layout)
    def views = []
    def walk
    walk = { node ->
        if (!(node instanceof Node)) return
        def id = node.attributes().find { k, v -> k.toString().endsWith('id') && k.toString().contains('android') }?.value
        if (id && node.name().toString() != 'TabItem') views << [id: id.toString().replaceFirst(/^@\+?id\//, ''), type: viewClass(node.name().toString())]
        node.children().each { walk(it) }
    }
    walk(root)
    def rootType = viewClass(root.name().toString())
    def sb = new StringBuilder("package $bindingPackage;\n\nimport android.view.LayoutInflater;\nimport android.view.View;\n" +
            "import android.view.ViewGroup;\nimport androidx.viewbinding.ViewBinding;\nimport ${appPackage}.R;\n\n" +
            "public final class $cls implements ViewBinding {\n  private final $rootType rootView;\n")
    views.each { sb << "  public final ${it.type} ${camel(it.id)};\n" }
    sb << "\n  private $cls(View rootView) {\n    this.rootView = ($rootType) rootView;\n"
    views.each { sb << "    this.${camel(it.id)} = (${it.type}) rootView.findViewById(R.id.${it.id});\n" }
    sb << "  }\n\n  @Override public $rootType getRoot() { return rootView; }\n\n" +
            "  public static $cls inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }\n\n" +
            "  public static $cls inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n" +
            "    View root = inflater.inflate(R.layout.$name, parent, false);\n" +
            "    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n\n" +
            "  public static $cls bind(View rootView) { return new $cls(rootView); }\n}\n"
    new File(bDir, "${cls}.java").write(sb.toString(), 'UTF-8')
}

// 4. Robolectric reads the compiled resources and assets from here
def tc = new File(target, 'test-classes/com/android/tools'); tc.mkdirs()
new File(tc, 'test_config.properties').write(
        "android_resource_apk=${new File(target, 'resources.ap_').absolutePath}\n" +
        "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').absolutePath}\n" +
        "android_merged_assets=${new File(base, 'src/main/assets').absolutePath}\n" +
        "android_custom_package=${appPackage}\n", 'UTF-8')
