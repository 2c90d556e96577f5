#!/usr/bin/env python3
"""Build step (called by maven-antrun in generate-sources): puts the AARs that Maven copied to
target/aars on the class path (their classes.jar and libs/*.jar unpacked into target/classes),
rewrites their resources where Debian's aapt v1 can't read them, makes the R classes with aapt and
writes Robolectric's test_config.properties."""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, "target")
aars = os.path.join(target, "aars")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")
framework = "/usr/share/android-framework-res/framework-res.apk"
# Packages of the project's own code that import an R of their own (one app, one set of ids).
OWN_R = ["com.jd.dh.common", "com.jd.dh.jdh_chat", "com.jd.dh.picture_viewer", "com.jd.dh.share",
         "com.jd.dh.uichat_grid", "com.jd.dh.uichat_input", "com.jd.dh.camera", "com.jd.lib.comwv",
         "com.dorvoza.app.platform.uikit", "com.jd.health.laputa.floor", "com.jd.health.laputa.platform",
         "jd.cdyjy.jimcore"]


def fix_res(res):
    """Rewrites each construct of newer AAR resources that aapt v1 rejects."""
    for d in glob.glob(os.path.join(res, "*-v3[0-9]*")):
        shutil.rmtree(d)
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
        new = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", new)
        new = new.replace("android:lStar", "android_lStar")
        if "/layout" in path:
            new = new.replace('="@id/', '="@+id/')
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def unpack(jar):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            # Kotlin finds an AAR's top-level functions (e.g. lifecycleScope) through its .kotlin_module.
            if name.startswith("META-INF") and not name.endswith(".kotlin_module") or name.endswith("/"):
                continue
            z.extract(name, classes)


def main():
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(aars, "*", "*.aar"))):
        folder = os.path.dirname(aar)
        done = os.path.join(folder, ".unpacked")
        if not os.path.exists(done):
            with zipfile.ZipFile(aar) as z:
                z.extractall(folder)
            if os.path.isdir(os.path.join(folder, "res")):
                fix_res(os.path.join(folder, "res"))
            for jar in [os.path.join(folder, "classes.jar")] + glob.glob(os.path.join(folder, "libs", "*.jar")):
                if os.path.exists(jar):
                    unpack(jar)
            open(done, "w").close()
        res = os.path.join(folder, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
        manifest = os.path.join(folder, "AndroidManifest.xml")
        if os.path.exists(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
            if m and m.group(1) not in packages:
                packages.append(m.group(1))
    values = os.path.join(target, "aapt-extra", "values")
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, "lstar.xml"), "w") as f:
        f.write('<resources><attr name="android_lStar" format="float"/></resources>\n')
    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(base, "src/main/AndroidManifest.xml"), "-I", framework,
           "-S", os.path.join(base, "src/main/res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-S", os.path.dirname(values)]
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-J", gen, "--custom-package", "com.jd.dh", "--extra-packages", ":".join(OWN_R + packages),
            "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(cmd, check=True)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.jd.dh\n"
                % (os.path.join(target, "resources.ap_"), os.path.join(base, "src/main/AndroidManifest.xml")))


if __name__ == "__main__":
    main()
