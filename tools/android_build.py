#!/usr/bin/env python3
"""The Android part of the Maven build, run by exec-maven-plugin in generate-sources.

usage: android_build.py <project dir> <build dir>

1. The classes of every AAR (copied by maven-dependency-plugin into target/aars/{main,all} in
   repository layout) go into target/classes; AARs that only the tests use go into
   target/test-classes.
2. The AARs' resources are filtered so that Debian's aapt 10 (API 29) accepts them, the library
   manifests are merged into the app's, and aapt makes the app's R, one R per library package and
   the resources apk that Robolectric reads.
3. The prepopulated database asset is built from the schema in WanderlustDatabase_Impl.java and
   the plain-text rows under src/main/database and res/raw.
4. com/android/tools/test_config.properties tells Robolectric where the apk and manifest are.
"""
import glob
import os
import re
import shutil
import sqlite3
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
TOOLS_NS = "http://schemas.android.com/tools"
APP_PACKAGE = "app.meldazo.wanderlust"
MIN_SDK, TARGET_SDK = "24", "34"

project, build = sys.argv[1], sys.argv[2]
res_out = os.path.join(build, "aar-res")
gen_r = os.path.join(build, "generated-sources", "r")
m2 = os.path.expanduser("~/.m2/repository")


def aars(kind):
    """(relative repository path, absolute path) of every AAR copied for kind."""
    root = os.path.join(build, "aars", kind)
    return {os.path.relpath(p, root): p for p in glob.glob(root + "/**/*.aar", recursive=True)}


def unzip_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with z.open(name) as jar, zipfile.ZipFile(jar) as j:
                    for entry in j.namelist():
                        if entry.endswith("/") or (entry.startswith("META-INF/")
                                                   and not entry.endswith(".kotlin_module")):
                            continue
                        j.extract(entry, dest)


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True,
                         text=True).stdout
    return set(re.findall(r"spec resource 0x01[0-9a-f]+ android:attr/(\w+)", out))


def dependency_order(paths):
    """Library paths ordered dependents first, as aapt's -S precedence needs."""
    key = {}
    for rel in paths:
        group_dir, artifact, version = rel.split("/")[:-3], rel.split("/")[-3], rel.split("/")[-2]
        key[(".".join(group_dir), artifact)] = rel
    deps = {}
    for (group, artifact), rel in key.items():
        pom = os.path.join(m2, os.path.dirname(rel), os.path.basename(rel)[:-4] + ".pom")
        text = open(pom).read() if os.path.exists(pom) else ""
        found = re.findall(r"<groupId>([^<]+)</groupId>\s*<artifactId>([^<]+)</artifactId>", text)
        deps[rel] = [key[d] for d in found if d in key and key[d] != rel]
    order, seen = [], set()

    def visit(rel):
        if rel in seen:
            return
        seen.add(rel)
        for d in deps[rel]:
            visit(d)
        order.append(rel)

    for rel in sorted(deps):
        visit(rel)
    return list(reversed(order))


def filter_res(src, dest, known, macros):
    """Copies one AAR's res dir in a form aapt 10 accepts."""
    for folder in sorted(os.listdir(src)):
        qualifiers = folder.split("-")[1:]
        if any(re.fullmatch(r"v(\d+)", q) and int(q[1:]) > 29 for q in qualifiers):
            continue
        target = folder.replace("navigation", "xml", 1) if folder.startswith("navigation") else folder
        os.makedirs(os.path.join(dest, target), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            out = os.path.join(dest, target, name)
            if not name.endswith(".xml"):
                shutil.copy(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            text = text.replace("@navigation/", "@xml/")
            text = re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), text)
            text = re.sub(r'\s+android:(\w+)="[^"]*"',
                          lambda m: m.group(0) if m.group(1) in known else "", text)
            if folder.startswith("values"):
                text = filter_values(text, known)
            open(out, "w", encoding="utf-8").write(text)


def filter_values(text, known):
    text = re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r'<id name="(\w+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="(\w+)">([\d.]+%)</dimen>', r'<item type="dimen" name="\1">\2</item>',
                  text)
    # Style items and styleable attrs of framework attributes newer than API 29.
    text = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>',
                  lambda m: m.group(0) if m.group(1) in known else "", text, flags=re.S)
    text = re.sub(r'<attr name="android:(\w+)"[^>]*/>',
                  lambda m: m.group(0) if m.group(1) in known else "", text)

    def styleable(m):
        seen, body = set(), []
        for attr in re.finditer(r"<attr\b[^>]*?/>|<attr\b[^>]*>.*?</attr>", m.group(2), flags=re.S):
            a = attr.group(0)
            name = re.search(r'name="([^"]+)"', a).group(1)
            if name in seen:
                continue
            seen.add(name)
            if name.startswith("android:"):
                a = re.sub(r'\s+format="[^"]*"', "", a)
            body.append(a)
        return m.group(1) + "\n".join(body) + "</declare-styleable>"

    return re.sub(r"(<declare-styleable[^>]*>)(.*?)</declare-styleable>", styleable, text,
                  flags=re.S)


def merge_manifests(app_manifest, libraries, known, out):
    ET.register_namespace("android", ANDROID_NS)
    ET.register_namespace("tools", TOOLS_NS)
    app = ET.parse(app_manifest).getroot()
    application = app.find("application")
    components = {c.get(f"{{{ANDROID_NS}}}name"): c for c in application}
    permissions = {p.get(f"{{{ANDROID_NS}}}name") for p in app.findall("uses-permission")}

    def clean(element):
        for attr in list(element.attrib):
            if attr.startswith(f"{{{TOOLS_NS}}}") or (
                    attr.startswith(f"{{{ANDROID_NS}}}") and attr.split("}")[1] not in known):
                del element.attrib[attr]
            else:
                element.set(attr, element.get(attr).replace("${applicationId}", APP_PACKAGE))
        for child in element:
            clean(child)

    for manifest in libraries:
        root = ET.parse(manifest).getroot()
        clean(root)
        for permission in root.findall("uses-permission"):
            name = permission.get(f"{{{ANDROID_NS}}}name")
            if name not in permissions:
                permissions.add(name)
                app.insert(0, permission)
        lib_application = root.find("application")
        for component in ([] if lib_application is None else list(lib_application)):
            name = component.get(f"{{{ANDROID_NS}}}name")
            if name in components:
                have = {m.get(f"{{{ANDROID_NS}}}name") for m in components[name]}
                for meta in component.findall("meta-data"):
                    if meta.get(f"{{{ANDROID_NS}}}name") not in have:
                        components[name].append(meta)
            else:
                components[name] = component
                application.append(component)
    ET.ElementTree(app).write(out, encoding="utf-8", xml_declaration=True)


def read_r_txt(path):
    entries = {}
    for line in open(path):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            entries[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return entries


def library_r(package, lib_r_txt, app_entries, dest):
    lines = [f"package {package};", "", "public final class R {"]
    by_type = {}
    for line in open(lib_r_txt):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            by_type.setdefault(parts[1], []).append(parts[2])
    for rtype, names in sorted(by_type.items()):
        lines.append(f"  public static final class {rtype} {{")
        for name in names:
            value = app_entries.get((rtype, name))
            if value is None and rtype == "styleable":
                # A styleable entry of a framework attribute that aapt 10 does not know points at
                # its app-namespace twin.
                twin = re.sub(r"_android_(\w+)$", r"_\1", name)
                value = app_entries.get((rtype, twin))
            if value is None:
                continue
            java_type, data = value
            lines.append(f"    public static {java_type} {name} = {data};")
        lines.append("  }")
    lines.append("}")
    path = os.path.join(dest, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(lines) + "\n")


def java_string(text):
    return re.sub(r"\\(.)", r"\1", text)


def prepopulated_database(dest):
    """Schema, identity hash and version from WanderlustDatabase_Impl.java; rows from text."""
    impl = open(os.path.join(project, "src/main/java/app/meldazo/wanderlust/database/"
                                      "WanderlustDatabase_Impl.java")).read()
    create = impl[impl.index("createAllTables"):impl.index("dropAllTables")]
    version = re.search(r"new RoomOpenHelper\.Delegate\((\d+)\)", impl).group(1)
    if os.path.exists(dest):
        os.remove(dest)
    os.makedirs(os.path.dirname(dest), exist_ok=True)
    db = sqlite3.connect(dest)
    for statement in re.findall(r'_db\.execSQL\("((?:[^"\\]|\\.)*)"\)', create):
        db.execute(java_string(statement))
    db.executescript(open(os.path.join(project, "src/main/database/wanderlust_pre_pop_db.sql"),
                          encoding="utf-8").read())
    raw = os.path.join(project, "src/main/res/raw")
    for table, sql in (("country_codes", "INSERT INTO countries_table VALUES (?, ?)"),
                       ("currencies_list",
                        "INSERT INTO currencies_table VALUES (?, ?, 'EUR', 0.0, 0)")):
        path = glob.glob(os.path.join(raw, table + ".*"))[0]
        rows = [line.rstrip("\n").split("\t")[:2] for line in open(path, encoding="utf-8")
                if line.strip()]
        db.executemany(sql, rows)
    db.execute(f"PRAGMA user_version = {version}")
    db.commit()
    db.close()


def main():
    classes = os.path.join(build, "classes")
    test_classes = os.path.join(build, "test-classes")
    main_aars, all_aars = aars("main"), aars("all")
    for rel, path in main_aars.items():
        unzip_classes(path, classes)
    for rel, path in all_aars.items():
        if rel not in main_aars:
            unzip_classes(path, test_classes)

    known = framework_attrs()
    shutil.rmtree(res_out, ignore_errors=True)
    shutil.rmtree(gen_r, ignore_errors=True)
    exploded = {}
    macros = {}
    for rel in dependency_order(list(main_aars)):
        dest = os.path.join(build, "aars", "exploded", rel[:-4])
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(main_aars[rel]) as z:
            z.extractall(dest)
        exploded[rel] = dest
        for values in glob.glob(dest + "/res/values*/*.xml"):
            for name, value in re.findall(r'<macro name="(\w+)">([^<]*)</macro>', open(values).read()):
                macros[name] = value

    res_dirs = [os.path.join(project, "src/main/res")]
    library_manifests = []
    for rel, dest in exploded.items():
        library_manifests.append(os.path.join(dest, "AndroidManifest.xml"))
        if os.path.isdir(os.path.join(dest, "res")):
            out = os.path.join(res_out, rel[:-4])
            filter_res(os.path.join(dest, "res"), out, known, macros)
            res_dirs.append(out)

    # Every @+id is declared up front, so a forward @id reference resolves.
    ids = set()
    for res in res_dirs:
        for xml in glob.glob(res + "/**/*.xml", recursive=True):
            ids.update(re.findall(r"@\+id/(\w+)", open(xml, encoding="utf-8").read()))
    ids_dir = os.path.join(res_out, "_ids", "values")
    os.makedirs(ids_dir, exist_ok=True)
    open(os.path.join(ids_dir, "ids.xml"), "w").write(
        "<resources>\n" + "".join(f'  <item type="id" name="{i}"/>\n' for i in sorted(ids))
        + "</resources>\n")
    res_dirs.append(os.path.dirname(ids_dir))

    manifest = os.path.join(build, "AndroidManifest.xml")
    merge_manifests(os.path.join(project, "src/main/AndroidManifest.xml"), library_manifests,
                    known, manifest)

    assets = os.path.join(build, "generated-assets")
    prepopulated_database(os.path.join(assets, "database", "wanderlust_pre_pop_db.db"))

    symbols = os.path.join(build, "r-txt")
    os.makedirs(symbols, exist_ok=True)
    os.makedirs(gen_r, exist_ok=True)
    apk = os.path.join(build, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "--min-sdk-version", MIN_SDK, "--target-sdk-version", TARGET_SDK,
               "-M", manifest, "-I", FRAMEWORK, "-J", gen_r, "--output-text-symbols", symbols,
               "-F", apk, "-A", assets]
    for res in res_dirs:
        command += ["-S", res]
    subprocess.run(command, check=True)

    app_entries = read_r_txt(os.path.join(symbols, "R.txt"))
    for rel, dest in exploded.items():
        r_txt = os.path.join(dest, "R.txt")
        package = ET.parse(os.path.join(dest, "AndroidManifest.xml")).getroot().get("package")
        if package and package != APP_PACKAGE and os.path.exists(r_txt) and os.path.getsize(r_txt):
            library_r(package, r_txt, app_entries, gen_r)

    config = os.path.join(test_classes, "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    open(config, "w").write(f"android_resource_apk={os.path.abspath(apk)}\n"
                            f"android_merged_manifest={os.path.abspath(manifest)}\n"
                            f"android_merged_assets={os.path.abspath(assets)}\n"
                            f"android_custom_package={APP_PACKAGE}\n")


if __name__ == "__main__":
    main()
