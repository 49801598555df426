#!/usr/bin/env python3
"""Writes build/android-libs/pom.xml from build/android-libs/roots.txt: the transitive closure of the roots, read
from the POMs (AAR-aware, since Maven resolves AAR dependencies named as jars badly), highest version wins, each
version moved up to one that the registry serves. Run from the project root after changing roots.txt."""
import re, sys, os, urllib.request, xml.etree.ElementTree as ET, functools, json
REPO = "https://repo.maven.apache.org/maven2"
CACHE = os.path.expanduser("~/.cache/android-libs-poms"); os.makedirs(CACHE, exist_ok=True)
NS = "{http://maven.apache.org/POM/4.0.0}"

def fetch(path):
    f = os.path.join(CACHE, path.replace("/", "_"))
    if os.path.exists(f):
        return open(f, "rb").read() or None
    try:
        data = urllib.request.urlopen(REPO + "/" + path, timeout=60).read()
    except Exception:
        data = b""
    open(f, "wb").write(data)
    return data or None

def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        out.append((0, int(p), "") if p.isdigit() else (-1, 0, p))
    # release > prerelease: append marker
    return out

@functools.lru_cache(None)
def pom(g, a, v):
    data = fetch(f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom")
    if not data:
        return None
    data = re.sub(rb'xmlns="[^"]+"', b'', data, count=1)
    return ET.fromstring(data)

def txt(e, tag):
    x = e.find(tag)
    return x.text.strip() if x is not None and x.text else None

@functools.lru_cache(None)
def effective(g, a, v):
    """returns (packaging, props, depmgmt{(g,a):v}, deps[(g,a,v,scope,optional,type,exclusions)])"""
    root = pom(g, a, v)
    if root is None:
        return None
    props, mgmt = {}, {}
    par = root.find("parent")
    if par is not None:
        pe = effective(txt(par, "groupId"), txt(par, "artifactId"), txt(par, "version"))
        if pe:
            props.update(pe[1]); mgmt.update(pe[2])
    props["project.version"] = v; props["project.groupId"] = g; props["version"] = v
    if par is not None: props["project.parent.version"] = txt(par, "version")
    pr = root.find("properties")
    if pr is not None:
        for c in pr:
            props[c.tag] = (c.text or "").strip()
    def interp(s):
        for _ in range(5):
            if s and "${" in s:
                s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    dm = root.find("dependencyManagement/dependencies")
    if dm is not None:
        for d in dm:
            dg, da, dv = interp(txt(d, "groupId")), interp(txt(d, "artifactId")), interp(txt(d, "version"))
            if txt(d, "scope") == "import":
                be = effective(dg, da, clean(dv))
                if be:
                    for k, val in be[2].items(): mgmt.setdefault(k, val)
            else:
                mgmt[(dg, da)] = clean(dv) if dv else None
    deps = []
    ds = root.find("dependencies")
    if ds is not None:
        for d in ds:
            dg, da = interp(txt(d, "groupId")), interp(txt(d, "artifactId"))
            dv = interp(txt(d, "version")) or mgmt.get((dg, da))
            excl = set()
            ex = d.find("exclusions")
            if ex is not None:
                for e in ex: excl.add((txt(e, "groupId"), txt(e, "artifactId")))
            deps.append((dg, da, clean(dv) if dv else None, txt(d, "scope") or "compile", txt(d, "optional") == "true", txt(d, "type") or "jar", excl))
    return (txt(root, "packaging") or "jar", props, mgmt, deps)

@functools.lru_cache(None)
def served(g, a):
    data = fetch(f"{g.replace('.', '/')}/{a}/maven-metadata.xml") or b""
    vs = [v for v in re.findall(rb"<version>([^<]+)</version>", data)]
    return [v.decode() for v in vs]

def fix(g, a, v):
    vs = served(g, a)
    if not vs or v in vs: return v
    rel = [x for x in vs if not re.search(r"alpha|beta|rc|dev|SNAPSHOT", x, re.I)] or vs
    up = sorted([x for x in rel if vkey(x) >= vkey(v)], key=vkey)
    return up[0] if up else sorted(rel, key=vkey)[-1]

def clean(v):
    if v is None: return None
    v = v.strip()
    if v[:1] in "[(":
        inner = v.strip("[]()").split(",")
        v = next((x for x in inner if x.strip()), inner[0]).strip()
    return v

def main():
    roots = [l.split()[0] for l in open("build/android-libs/roots.txt") if l.strip() and not l.startswith("#")]
    best = {}
    queue = []
    for r in roots:
        g, a, v = r.split(":")[:3]
        queue.append((g, a, v, frozenset()))
    seen = set()
    while queue:
        g, a, v, excl = queue.pop()
        v = fix(g, a, v)
        if (g, a, v, excl) in seen: continue
        seen.add((g, a, v, excl))
        if (g, a) not in best or vkey(v) > vkey(best[(g, a)]):
            best[(g, a)] = v
        e = effective(g, a, v)
        if e is None:
            print("MISSING POM", g, a, v, file=sys.stderr); continue
        for dg, da, dv, scope, opt, typ, dex in e[3]:
            if scope not in ("compile", "runtime") or opt or dv is None: continue
            if (dg, da) in excl or (dg, "*") in excl: continue
            queue.append((dg, da, dv, excl | frozenset(dex)))
    # second pass: follow best versions so the closure matches the pinned versions
    changed = True
    while changed:
        changed = False
        for (g, a), v in list(best.items()):
            e = effective(g, a, v)
            if not e: continue
            for dg, da, dv, scope, opt, typ, dex in e[3]:
                if scope not in ("compile", "runtime") or opt or dv is None: continue
                dv = fix(dg, da, dv)
                if (dg, da) not in best:
                    best[(dg, da)] = dv; changed = True
                elif vkey(dv) > vkey(best[(dg, da)]):
                    best[(dg, da)] = dv; changed = True
    deps = []
    for (g, a), v in sorted(best.items()):
        e = effective(g, a, v)
        if e and e[0] == "pom":
            continue
        typ = "\n      <type>aar</type>" if e and e[0] == "aar" else ""
        deps.append(f"""    <dependency>
      <groupId>{g}</groupId>
      <artifactId>{a}</artifactId>
      <version>{v}</version>{typ}
      <exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>
    </dependency>""")
    pom = open("build/android-libs/pom.xml").read()
    start, end = pom.index("  <dependencies>\n") + len("  <dependencies>\n"), pom.index("  </dependencies>")
    open("build/android-libs/pom.xml", "w").write(pom[:start] + "\n".join(deps) + "\n" + pom[end:])


main()
