// Runs in generate-sources (gmavenplus): puts the AARs on the class path, runs aapt for R and the
// resource APK that Robolectric reads, and hands the Kotlin compiler the sources of the build.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.nio.file.FileSystems
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def base = project.basedir
def target = new File(project.build.directory)
def aarsDir = new File(target, 'aars')
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true

// Libraries built on android.support.* go through Jetifier first.
def jetified = ['io.github.scwang90', 'com.orhanobut']
def jetify = { File aar, File out ->
    def loader = getClass().classLoader
    def config = loader.loadClass('com.android.tools.build.jetifier.core.config.ConfigParser')
            .getField('INSTANCE').get(null).loadDefaultConfig()
    def processorClass = loader.loadClass('com.android.tools.build.jetifier.processor.Processor')
    def companion = processorClass.getField('Companion').get(null)
    def processor = companion.createProcessor3(config, false, false, true, false, false, null)
    def mapping = loader.loadClass('com.android.tools.build.jetifier.processor.FileMapping')
            .getConstructor(File, File).newInstance(aar, out)
    processor.transform2([mapping] as Set, true, false)
}

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { ZipEntry e ->
            def f = new File(dir, e.name)
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { it << z.getInputStream(e) }
        }
    }
}

// Rewrites a jar without the entries that the filter drops.
def rewriteJar = { File jar, Closure keep ->
    def tmp = new File(jar.path + '.tmp')
    new ZipFile(jar).withCloseable { z ->
        new ZipOutputStream(tmp.newOutputStream()).withCloseable { out ->
            z.entries().findAll { keep(it.name) }.each { ZipEntry e ->
                out.putNextEntry(new ZipEntry(e.name))
                out << z.getInputStream(e)
                out.closeEntry()
            }
        }
    }
    jar.delete()
    tmp.renameTo(jar)
}

def resDirs = []
def libraryPackages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarsDir, "${a.groupId}-${a.artifactId}")
    def jar = new File(dir, 'classes.jar')
    if (!jar.exists()) {
        def aar = a.file
        if (a.groupId in jetified) {
            def out = new File(target, "jetified/${a.artifactId}.aar")
            out.parentFile.mkdirs()
            jetify(aar, out)
            aar = out
        }
        unzip(aar, dir)
        if (!jar.exists()) {
            new ZipOutputStream(jar.newOutputStream()).close()
        }
        if (a.artifactId == 'monitor') {
            rewriteJar(jar) { String name -> !name.endsWith('.kotlin_module') }
        }
        // aapt 1 reads neither <id name=".."/> nor a format on an android: attr.
        def values = new File(dir, 'res').listFiles()?.findAll { it.name.startsWith('values') } ?: []
        values.each { d ->
            d.listFiles().findAll { it.name.endsWith('.xml') }.each { f ->
                def text = f.getText('UTF-8')
                def fixed = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                        .replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
                        .replaceAll(/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/, '<attr $1')
                if (fixed != text) f.setText(fixed, 'UTF-8')
            }
        }
    }
    a.file = jar
    a.artifactHandler = jarHandler
    def res = new File(dir, 'res')
    if (res.directory && res.list().length > 0) resDirs << res
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (manifest.exists()) {
        def pkg = new groovy.xml.XmlSlurper().parse(manifest).@package.text()
        def ref = (pkg.replace('.', '/') + '/R$').getBytes('ISO-8859-1')
        def usesR = new ZipFile(jar).withCloseable { z ->
            z.entries().any { e ->
                e.name.endsWith('.class') && new String(z.getInputStream(e).bytes, 'ISO-8859-1')
                        .contains(new String(ref, 'ISO-8859-1'))
            }
        }
        if (usesR) libraryPackages << pkg
    }
}

// R for the app, for each app package that imports its own R, and for the libraries that use theirs.
def rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', rDir.path, '-F', new File(target, 'resources.ap_').path,
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.directory) cmd += ['-A', assets.path]
def extra = (project.properties['r.packages'].split(':') as List) + libraryPackages.unique()
cmd += ['--extra-packages', extra.join(':')]
def proc = cmd.execute()
proc.consumeProcessOutput(System.out, System.err)
if (proc.waitFor() != 0) throw new IllegalStateException('aapt failed')
project.addCompileSourceRoot(rDir.path)

// The Kotlin compiler takes the files one by one, leaving out those listed in build.excluded.
def javaRoot = new File(base, 'src/main/java')
def excluded = project.properties['build.excluded'].split(/\s+/).findAll { it }
        .collect { FileSystems.default.getPathMatcher('glob:' + it) }
project.compileSourceRoots.remove(javaRoot.path)
javaRoot.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = javaRoot.toPath().relativize(f.toPath())
    if (!excluded.any { it.matches(rel) }) project.addCompileSourceRoot(f.path)
}
project.addCompileSourceRoot(new File(base, 'stubs/src').path)
