#!/usr/bin/env python3
"""Makes the pinned dependency list in pom.xml (between the DEPS markers).

Maven cannot resolve androidx's POMs by itself (AARs named without <type>,
exact version ranges, Kotlin multiplatform roots, compile APIs in runtime
scope), so this walks the POMs from Maven Central once with Gradle's rules:
the highest version of a module wins, a multiplatform root is replaced by its
-android (else -jvm) artifact, compile and runtime dependencies are both
followed. Run it again after changing ROOTS; it rewrites pom.xml in place.
"""
import json, re, sys, urllib.request, xml.etree.ElementTree as ET
from functools import lru_cache

REPO = "https://repo.maven.apache.org/maven2"
MAIN_ROOTS = """
androidx.compose.ui:ui:1.7.6
androidx.compose.foundation:foundation:1.7.6
androidx.compose.material:material:1.7.6
androidx.compose.material3:material3:1.3.1
androidx.compose.material:material-icons-core:1.7.6
androidx.compose.material:material-icons-extended-android:1.7.6
androidx.compose.runtime:runtime:1.7.6
androidx.compose.animation:animation:1.7.6
androidx.activity:activity-compose:1.9.3
androidx.lifecycle:lifecycle-viewmodel-compose:2.8.7
androidx.lifecycle:lifecycle-runtime-compose:2.8.7
androidx.lifecycle:lifecycle-process:2.8.7
androidx.lifecycle:lifecycle-viewmodel-ktx:2.8.7
androidx.lifecycle:lifecycle-runtime-ktx:2.8.7
androidx.lifecycle:lifecycle-livedata:2.8.7
androidx.lifecycle:lifecycle-service:2.8.7
androidx.lifecycle:lifecycle-common-java8:2.8.7
androidx.room:room-runtime:2.7.0
androidx.sqlite:sqlite:2.5.0
androidx.sqlite:sqlite-framework:2.5.0
org.jetbrains.kotlin:kotlin-reflect:2.1.20
androidx.core:core-ktx:1.13.1
androidx.room:room-runtime-android:2.7.0
androidx.sqlite:sqlite-android:2.5.0
androidx.sqlite:sqlite-framework-android:2.5.0
com.google.dagger:hilt-android:2.56.2
com.google.dagger:dagger:2.56.2
androidx.navigation:navigation-compose:2.8.5
androidx.hilt:hilt-navigation-compose:1.2.0
androidx.work:work-runtime-ktx:2.10.0
io.coil-kt:coil-compose:2.7.0
io.coil-kt:coil-svg:2.7.0
io.noties.markwon:core:4.6.2
ru.noties:jlatexmath-android:0.2.0
com.squareup.retrofit2:retrofit:2.11.0
com.squareup.retrofit2:converter-moshi:2.11.0
com.squareup.okhttp3:okhttp:4.12.0
com.squareup.moshi:moshi:1.15.1
com.squareup.moshi:moshi-kotlin:1.15.1
org.jetbrains.kotlinx:kotlinx-coroutines-android:1.8.1
org.jetbrains.kotlin:kotlin-stdlib:2.1.20
"""
TEST_ROOTS = """
androidx.compose.ui:ui-test-junit4:1.7.6
androidx.compose.ui:ui-test-manifest:1.7.6
androidx.test:core:1.7.0
androidx.test:monitor:1.8.0
org.jetbrains.kotlinx:kotlinx-coroutines-test:1.8.1
com.squareup.okhttp3:mockwebserver:4.12.0
junit:junit:4.13.2
"""
# provided by the platform (android-all) or by the build itself
# (room-ktx 2.6.1, asked for by work-runtime, is merged into room-runtime 2.7.0)
SKIP = {("org.robolectric", "android-all"), ("androidx.room", "room-ktx")}

def fetch(path):
    try:
        with urllib.request.urlopen(f"{REPO}/{path}", timeout=60) as r:
            return r.read()
    except Exception:
        return None

def ns(tag):
    return re.sub(r"\{.*?\}", "", tag)

@lru_cache(None)
def pom(g, a, v):
    data = fetch(f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom")
    if data is None:
        raise SystemExit(f"no pom for {g}:{a}:{v}")
    root = ET.fromstring(data)
    for el in root.iter():
        el.tag = ns(el.tag)
    return root

def text(el, name, default=None):
    c = el.find(name)
    return c.text.strip() if c is not None and c.text else default

@lru_cache(None)
def model(g, a, v):
    """packaging, properties, managed versions and dependencies (parent chain merged)."""
    root = pom(g, a, v)
    props, managed, deps = {}, {}, []
    parent = root.find("parent")
    if parent is not None:
        pg, pa, pv = text(parent, "groupId"), text(parent, "artifactId"), text(parent, "version")
        _, pprops, pmanaged, pdeps = model(pg, pa, pv)
        props.update(pprops); managed.update(pmanaged); deps.extend(pdeps)
        props.setdefault("project.parent.version", pv)
    props["project.version"] = v
    props["project.groupId"] = g
    pe = root.find("properties")
    if pe is not None:
        for c in pe:
            props[c.tag] = (c.text or "").strip()
    def sub(s):
        for _ in range(5):
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    dm = root.find("dependencyManagement/dependencies")
    if dm is not None:
        for d in dm.findall("dependency"):
            dg, da, dv = sub(text(d, "groupId")), sub(text(d, "artifactId")), sub(text(d, "version", ""))
            if text(d, "scope") == "import" and text(d, "type") == "pom":
                _, _, bm, _ = model(dg, da, dv)
                for k, val in bm.items():
                    managed.setdefault(k, val)
            else:
                managed[(dg, da)] = dv
    ds = root.find("dependencies")
    if ds is not None:
        for d in ds.findall("dependency"):
            deps.append(dict(g=sub(text(d, "groupId")), a=sub(text(d, "artifactId")),
                             v=sub(text(d, "version", "")), scope=text(d, "scope", "compile"),
                             optional=text(d, "optional", "false") == "true",
                             type=text(d, "type", "jar"), classifier=text(d, "classifier")))
    packaging = text(root, "packaging", "jar")
    return packaging, props, managed, [dict(d, v=d["v"] or managed.get((d["g"], d["a"]), "")) for d in deps]

@lru_cache(None)
def module_redirect(g, a, v):
    """For a Kotlin multiplatform root, the android (else jvm) artifact Gradle would take."""
    data = fetch(f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.module")
    if data is None:
        return None
    meta = json.loads(data)
    best = None
    for var in meta.get("variants", []):
        attrs = var.get("attributes", {})
        at = var.get("available-at")
        if not at or attrs.get("org.gradle.usage") not in ("java-runtime", "java-api"):
            continue
        plat = attrs.get("org.jetbrains.kotlin.platform.type")
        rank = {"androidJvm": 0, "jvm": 1}.get(plat)
        if rank is not None and (best is None or rank < best[0]):
            best = (rank, at["group"], at["module"], at["version"])
    return best[1:] if best else None

def norm_version(v):
    m = re.fullmatch(r"\[([^,\]]+)\]", v)
    if m:
        return m.group(1)
    m = re.fullmatch(r"[\[(]([^,]*),([^\])]*)[\])]", v)
    if m:
        return m.group(1) or m.group(2)
    return v

def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        out.append((1, int(p), "") if p.isdigit() else (0, 0, p))
    # a release sorts above its pre-releases
    return out + [(0.5, 0, "")] if all(p.isdigit() for p in parts) else out

def kind(g, a, v):
    packaging = model(g, a, v)[0]
    if packaging == "aar":
        return "aar"
    if packaging in ("jar", "bundle"):
        # some androidx POMs say jar for an aar; trust what is published
        if fetch(f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.aar") is not None and \
           fetch(f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.jar") is None:
            return "aar"
        return "jar"
    return packaging

def resolve(roots):
    chosen, missing, redirects = {}, set(), {}
    queue = [tuple(r.split(":")) for r in roots.split()]
    changed = True
    while changed:
        changed = False
        seen = set()
        work = list(queue)
        while work:
            g, a, v = work.pop()
            v = norm_version(v)
            cur = chosen.get((g, a))
            if cur is not None and vkey(v) < vkey(cur):
                continue  # a higher version is already chosen: Gradle takes that one
            if (g, a) in redirects:
                g, a = redirects[(g, a)]
            else:
                red = module_redirect(g, a, v)
                if red and (red[0], red[1]) != (g, a):
                    redirects[(g, a)] = (red[0], red[1])
                    chosen.pop((g, a), None)
                    g, a, v = red[0], red[1], max(v, red[2], key=vkey)
            cur = chosen.get((g, a))
            if cur is not None and vkey(v) < vkey(cur):
                continue
            if (g, a) in SKIP:
                continue
            cur = chosen.get((g, a))
            if cur is None or vkey(v) > vkey(cur):
                chosen[(g, a)] = v
                changed = True
            v = chosen[(g, a)]
            if (g, a, v) in seen:
                continue
            seen.add((g, a, v))
            try:
                deps = model(g, a, v)[3]
            except SystemExit:
                missing.add((g, a, v))  # only an error if this version stays chosen
                continue
            for d in deps:
                if d["scope"] not in ("compile", "runtime") or d["optional"] or not d["v"]:
                    continue
                if d["type"] == "pom":
                    continue
                work.append((d["g"], d["a"], d["v"]))
    out = []
    for (g, a), v in sorted(chosen.items()):
        if (g, a) in redirects:
            continue
        if (g, a, v) in missing:
            raise SystemExit(f"no pom for {g}:{a}:{v}")
        k = kind(g, a, v)
        if k == "pom":
            continue
        out.append((g, a, v, k))
    return out

def xml(deps, scope):
    lines = []
    for g, a, v, k in deps:
        t = f"<type>{k}</type>" if k != "jar" else ""
        s = f"<scope>{scope}</scope>" if scope != "compile" else ""
        lines.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId>"
                     f"<version>{v}</version>{t}{s}<exclusions><exclusion><groupId>*</groupId>"
                     f"<artifactId>*</artifactId></exclusion></exclusions></dependency>")
    return lines

if __name__ == "__main__":
    main = resolve(MAIN_ROOTS)
    mainkeys = {(g, a) for g, a, _, _ in main}
    test = [d for d in resolve(MAIN_ROOTS + TEST_ROOTS) if (d[0], d[1]) not in mainkeys]
    block = ["    <!-- DEPS: made by build-tools/resolve-deps.py; do not edit by hand -->"]
    block += xml(main, "compile") + xml(test, "test")
    block.append("    <!-- /DEPS -->")
    pomfile = sys.argv[1] if len(sys.argv) > 1 else "pom.xml"
    src = open(pomfile).read()
    src = re.sub(r"    <!-- DEPS:.*?<!-- /DEPS -->", lambda m: "\n".join(block), src, flags=re.S)
    open(pomfile, "w").write(src)
    print(f"{len(main)} main, {len(test)} test-only dependencies")
