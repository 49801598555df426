#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for.

  android.py unpack AARS_DIR CLASSES_DIR
      Unzips each AAR's classes.jar and libs/*.jar into CLASSES_DIR (service files merged).
  android.py res APP_DIR AARS_DIR FRAMEWORK_RES
      Links the app's res/ and the AARs' res/ into one table with Debian's aapt (API 29), after the source
      fixes aapt 0.2 needs; writes APP_DIR/target/resources.ap_, the R classes of every package that reads
      one (the app's own R packages and each library's), BuildConfig, and Robolectric's test_config.properties.
"""
import io, os, re, shutil, subprocess, sys, zipfile

R_TYPES = "anim|animator|array|attr|bool|color|dimen|drawable|font|id|integer|interpolator|layout|menu|mipmap|plurals|raw|string|style|styleable|transition|xml"


def unpack(aars, out):
    services = {}
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        with zipfile.ZipFile(os.path.join(aars, name)) as aar:
            for inner in aar.namelist():
                if inner != "classes.jar" and not re.match(r"libs/[^/]+\.jar$", inner):
                    continue
                with zipfile.ZipFile(io.BytesIO(aar.read(inner))) as jar:
                    for entry in jar.infolist():
                        n = entry.filename
                        if entry.is_dir() or n.endswith("module-info.class") or n == "META-INF/MANIFEST.MF":
                            continue
                        if n.startswith("META-INF/services/"):
                            services.setdefault(n, []).append(jar.read(n).decode())
                            continue
                        target = os.path.join(out, n)
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, "wb") as f:
                            f.write(jar.read(n))
    for n, parts in services.items():
        target = os.path.join(out, n)
        os.makedirs(os.path.dirname(target), exist_ok=True)
        with open(target, "w") as f:
            f.write("\n".join(p.strip() for p in parts) + "\n")


def fix_values(text):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    text = re.sub(r'\s*<attr name="lStar"[^>]*/>', "", text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:)', r"<attr \1", text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)

    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr name="([^"]+)"', line)
            if a and a.group(1) in seen and line.strip().endswith("/>"):
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return "\n".join(out)
    return re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, text, flags=re.S)


def extract_res(aar_path, dest):
    """Copies an AAR's res/ with the fixes aapt 0.2 needs; returns (package, R.txt text) or None."""
    with zipfile.ZipFile(aar_path) as aar:
        names = aar.namelist()
        manifest = aar.read("AndroidManifest.xml").decode("utf-8", "replace") if "AndroidManifest.xml" in names else ""
        pkg = re.search(r'package="([^"]+)"', manifest)
        rtxt = aar.read("R.txt").decode() if "R.txt" in names else ""
        res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
        if not pkg:
            return None
        macros = {}
        for n in res:
            if n.split("/")[1].startswith("values") and n.endswith(".xml"):
                macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', aar.read(n).decode("utf-8")))
        for n in res:
            folder = n.split("/")[1]
            v = re.search(r"-v(\d+)(-|$)", folder)
            if v and int(v.group(1)) > 29:
                continue
            data = aar.read(n)
            if n.endswith(".xml"):
                text = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), data.decode("utf-8"))
                if folder.startswith("values"):
                    text = fix_values(text)
                else:
                    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
                    if folder.startswith("layout"):
                        text = text.replace('"@id/', '"@+id/')
                data = text.encode("utf-8")
            target = os.path.join(dest, n)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with open(target, "wb") as f:
                f.write(data)
        return pkg.group(1), rtxt, bool(res)


def read_symbols(path):
    table = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return table


def write_r(gen, package, symbols, final):
    by_type = {}
    for (typ, name), (jtype, value) in sorted(symbols.items()):
        by_type.setdefault(typ, []).append((jtype, name, value))
    mod = "public static final" if final else "public static"
    out = [f"/* Written by build/android.py from the linked resource table. */\npackage {package};\n\npublic final class R {{"]
    for typ in sorted(by_type):
        out.append(f"  public static final class {typ} {{")
        for jtype, name, value in by_type[typ]:
            out.append(f"    {mod} {jtype} {name} = {value};")
        out.append("  }")
    out.append("}\n")
    path = os.path.join(gen, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("\n".join(out))


def restore_framework_attrs(symbols, rtxt):
    """Puts back into a library's styleables the framework attributes that the API 29 link dropped
    (android:lStar): the running framework knows them, and the library's code reads their index."""
    lib = {}
    for line in rtxt.splitlines():
        parts = line.split(None, 3)
        if len(parts) == 4 and parts[1] == "styleable":
            lib[parts[2]] = (parts[0], parts[3].strip())
    arrays = [n for n, (t, _) in lib.items() if t == "int[]"]

    def owner(child):
        # the styleable a child index belongs to: the longest styleable name it starts with
        found = [n for n in arrays if child.startswith(n + "_")]
        return max(found, key=len) if found else None

    for name, (jtype, value) in lib.items():
        if jtype != "int[]" or ("styleable", name) not in symbols:
            continue
        children = {c: int(v) for c, (t, v) in lib.items() if t == "int" and owner(c) == name}
        missing = [c for c in children if c.startswith(name + "_android_") and ("styleable", c) not in symbols]
        if not missing:
            continue
        lib_ids = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", value)]
        table_ids = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", symbols[("styleable", name)][1])]
        by_child = {c: table_ids[int(symbols[("styleable", c)][1])] for c in children if ("styleable", c) in symbols}
        for c in missing:
            by_child[c] = lib_ids[children[c]]
        ids = sorted(set(by_child.values()))
        symbols[("styleable", name)] = ("int[]", "{ %s }" % ", ".join("0x%08x" % i for i in ids))
        for c, attr in by_child.items():
            symbols[("styleable", c)] = ("int", str(ids.index(attr)))


def own_r_packages(src, library_packages):
    """Packages whose code reads an R of the app: imported X.R that no library owns, and bare R uses."""
    packages = set()
    for root, _, files in os.walk(src):
        for name in files:
            if not name.endswith((".kt", ".java")):
                continue
            text = open(os.path.join(root, name), encoding="utf-8", errors="replace").read()
            pkg = re.search(r"^\s*package\s+([\w.]+)", text, re.M)
            pkg = pkg.group(1) if pkg else ""
            imported = re.findall(r"^\s*import\s+([\w.]+)\.R\s*;?\s*$", text, re.M)
            for p in imported + re.findall(r"\b((?:[a-z]\w*\.)+)R\.(?:%s)\." % R_TYPES, text):
                p = p.rstrip(".")
                if p and p != "android" and p not in library_packages:
                    packages.add(p)
            if pkg and not imported and re.search(r"(?<![\w.])R\.(?:%s)\." % R_TYPES, text):
                packages.add(pkg)
    return packages


def res(app, aars, framework):
    target = os.path.join(app, "target")
    work = os.path.join(target, "aar-res")
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(work, ignore_errors=True)
    shutil.rmtree(gen, ignore_errors=True)
    libs = {}
    res_dirs = []
    for name in sorted(os.listdir(aars)):
        if name.endswith(".aar"):
            found = extract_res(os.path.join(aars, name), os.path.join(work, name))
            if found:
                pkg, rtxt, has_res = found
                libs.setdefault(pkg, []).append(rtxt)
                if has_res:
                    res_dirs.append(os.path.join(work, name, "res"))
    main = os.path.join(app, "..", "src", "main")
    manifest = os.path.join(main, "AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors", "-M", manifest, "-I", framework,
           "-S", os.path.join(main, "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    symdir = os.path.join(target, "symbols")
    os.makedirs(symdir, exist_ok=True)
    assets = os.path.join(main, "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-F", os.path.join(target, "resources.ap_"), "-J", symdir, "--output-text-symbols", symdir]
    subprocess.run(cmd, check=True)
    table = read_symbols(os.path.join(symdir, "R.txt"))
    app_package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    for pkg, rtxts in libs.items():
        if pkg == app_package:
            continue
        names = set()
        for rtxt in rtxts:
            for line in rtxt.splitlines():
                parts = line.split(None, 3)
                if len(parts) == 4:
                    names.add((parts[1], parts[2]))
        symbols = {k: table[k] for k in names if k in table}
        for rtxt in rtxts:
            restore_framework_attrs(symbols, rtxt)
        if symbols:
            write_r(gen, pkg, symbols, final=False)
    for pkg in sorted(own_r_packages(os.path.join(main, "java"), set(libs)) | {app_package}):
        write_r(gen, pkg, table, final=True)
    build_config = os.path.join(gen, *app_package.split("."), "BuildConfig.java")
    with open(build_config, "w") as f:
        f.write(f"/* Written by build/android.py. */\npackage {app_package};\n\npublic final class BuildConfig {{\n"
                f"  public static final String BUILD_TYPE = \"debug\";\n}}\n")
    config = os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write(f"android_resource_apk={os.path.abspath(os.path.join(target, 'resources.ap_'))}\n"
                f"android_merged_manifest={os.path.abspath(manifest)}\n"
                f"android_merged_assets={os.path.abspath(assets)}\n"
                f"android_custom_package={app_package}\n")


if __name__ == "__main__":
    {"unpack": unpack, "res": res}[sys.argv[1]](*sys.argv[2:])
