#!/usr/bin/env python3
"""The Android part of the build, run by Maven at generate-sources (see pom.xml).

Maven puts no AAR on a class path, so this unzips each AAR's classes.jar and
libs/*.jar into target/classes (test-only AARs into target/test-classes), merges
the libraries' manifests into the app's, compiles and links src/main/res with the
AARs' res through Debian's aapt2 (R classes for every package; the app's and the
library R classes checked in under src/main/java replace the generated ones), and
writes com/android/tools/test_config.properties, by which Robolectric finds the
merged manifest, the resource table and the assets.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

APP_ID = "com.shetab.team"
ANDROID = "http://schemas.android.com/apk/res/android"
build = os.path.abspath(sys.argv[1])
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
work = os.path.join(build, "android")
classes, test_classes = os.path.join(build, "classes"), os.path.join(build, "test-classes")
src_main = os.path.join(build, "src-main")
CHECKED_IN_R = ["com/example/R.java", "ru/noties/jlatexmath/android/R.java", "coil/base/R.java"]


def aars(kind):
    d = os.path.join(build, "aars", kind)
    return sorted(os.path.join(d, f) for f in os.listdir(d) if f.endswith(".aar")) if os.path.isdir(d) else []


def unpack(aar, into, stamp_dir):
    """classes.jar and libs/*.jar of one AAR into a class folder; res and manifest kept aside."""
    name = os.path.basename(aar)[:-4]
    out = os.path.join(work, "aar", name)
    stamp = os.path.join(stamp_dir, name + ".done")
    if not os.path.exists(stamp):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + [
                os.path.join(out, "libs", j) for j in sorted(os.listdir(os.path.join(out, "libs")))
                if j.endswith(".jar")] if os.path.isdir(os.path.join(out, "libs")) else [os.path.join(out, "classes.jar")]:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(into)
        os.makedirs(stamp_dir, exist_ok=True)
        open(stamp, "w").close()
    return out


def manifest_package(aar_dir):
    m = os.path.join(aar_dir, "AndroidManifest.xml")
    return ET.parse(m).getroot().get("package") if os.path.exists(m) else None


def merge_manifests(app_manifest, lib_dirs, out):
    """The libraries' components and permissions join the app's manifest, as Gradle's merger does."""
    ET.register_namespace("android", ANDROID)
    ET.register_namespace("tools", "http://schemas.android.com/tools")
    tree = ET.parse(app_manifest)
    app_root = tree.getroot()
    app = app_root.find("application")
    key = "{%s}name" % ANDROID
    have = {(c.tag, c.get(key)) for c in app}
    perms = {p.get(key) for p in app_root.findall("uses-permission")}
    for d in lib_dirs:
        m = os.path.join(d, "AndroidManifest.xml")
        if not os.path.exists(m):
            continue
        text = open(m, encoding="utf-8").read().replace("${applicationId}", APP_ID)
        lib = ET.fromstring(text)
        for p in lib.findall("uses-permission"):
            if p.get(key) not in perms:
                perms.add(p.get(key))
                app_root.insert(0, p)
        la = lib.find("application")
        if la is None:
            continue
        for c in la:
            k = (c.tag, c.get(key))
            if k in have:
                # one provider (androidx.startup) gathers the meta-data of every library
                mine = next(x for x in app if (x.tag, x.get(key)) == k)
                names = {x.get(key) for x in mine}
                for sub in c:
                    if sub.get(key) not in names:
                        mine.append(sub)
                continue
            have.add(k)
            app.append(c)
    tree.write(out, encoding="utf-8", xml_declaration=True)


def aapt2(*args):
    r = subprocess.run(["aapt2", *args], capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        raise SystemExit(f"aapt2 {args[0]} failed")


def main():
    os.makedirs(work, exist_ok=True)
    main_aars = aars("main")
    main_names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in aars("all") if os.path.basename(a) not in main_names]
    main_dirs = [unpack(a, classes, os.path.join(work, "stamps-main")) for a in main_aars]
    test_dirs = [unpack(a, test_classes, os.path.join(work, "stamps-test")) for a in test_aars]
    lib_dirs = main_dirs + test_dirs

    # the platform to link against: API 34's manifest and resource table, as an apk
    platform = os.path.join(work, "android-34.apk")
    if not os.path.exists(platform):
        with zipfile.ZipFile(os.path.join(build, "platform", "android-link.jar")) as src, \
                zipfile.ZipFile(platform, "w") as dst:
            for n in ("AndroidManifest.xml", "resources.arsc"):
                dst.writestr(n, src.read(n))

    manifest = os.path.join(work, "AndroidManifest.xml")
    merge_manifests(os.path.join(root, "src/main/AndroidManifest.xml"), lib_dirs, manifest)

    flats, packages = [], []
    for d in lib_dirs:
        res = os.path.join(d, "res")
        pkg = manifest_package(d)
        if pkg and pkg != "com.example" and pkg not in packages:
            packages.append(pkg)
        if os.path.isdir(res) and os.listdir(res):
            z = os.path.join(work, "flat-" + os.path.basename(d) + ".zip")
            if not os.path.exists(z):
                aapt2("compile", "--dir", res, "-o", z)
            flats.append(z)
    app_flat = os.path.join(work, "flat-app.zip")
    aapt2("compile", "--dir", os.path.join(root, "src/main/res"), "-o", app_flat)
    gen = os.path.join(work, "r")
    shutil.rmtree(gen, ignore_errors=True)
    apk = os.path.join(build, "app-resources.apk")
    args = ["link", "-I", platform, "--manifest", manifest, "-o", apk, "--java", gen,
            "--auto-add-overlay", "--non-final-ids", "--no-version-vectors",
            "--extra-packages", ":".join(packages)]
    assets = os.path.join(root, "src/main/assets")
    if os.path.isdir(assets):
        args += ["-A", assets]
    for f in flats + [app_flat]:
        args += ["-R", f]
    aapt2(*args)
    for dirpath, _, files in os.walk(gen):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), gen)
            if rel not in CHECKED_IN_R:
                os.makedirs(os.path.join(src_main, os.path.dirname(rel)), exist_ok=True)
                shutil.copy(os.path.join(dirpath, f), os.path.join(src_main, rel))

    cfg = os.path.join(test_classes, "com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(cfg), exist_ok=True)
    with open(cfg, "w") as f:
        f.write(f"android_merged_manifest={manifest}\n"
                f"android_resource_apk={apk}\n"
                f"android_merged_assets={assets}\n"
                "android_custom_package=com.example\n")


main()
