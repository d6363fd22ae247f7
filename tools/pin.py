#!/usr/bin/env python3
"""Resolve AndroidX dependencies the way Gradle would, and print a flat Maven <dependency> list.

Usage: pin.py [test:]group:artifact:version ...   (roots; 'test:' marks test-only roots)

Why: androidx POMs use exact ranges ([1.12.1]) that Maven's nearest-wins cannot reconcile,
reference AARs without <type>aar</type> (Maven then looks for a .jar that does not exist), and
rely on Gradle module metadata (.module) constraints to align sibling artifacts. This walks the POM
graph with "highest version wins" plus the .module dependencyConstraints, drops the empty
Kotlin-multiplatform root artifacts (ui, runtime, ... whose POM just points at ui-android), picks
aar/jar by which file the registry has, and prints one <dependency> per artifact with
an exclusion of *:* so that Maven does no transitive resolution of its own for them.
POMs/.module files are read from ~/.m2, or fetched into it one by one with `mvn dependency:get`."""
import json, os, re, subprocess, sys
CACHE = os.path.expanduser('~/.m2/repository')
def path(g, a, v, ext): return f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"
REPO = 'https://repo.maven.apache.org/maven2'
def get(g, a, v, ext):
    # fetches the file from Maven Central into ~/.m2; returns whether the registry has it
    p = f"{CACHE}/{path(g, a, v, ext)}"
    os.makedirs(os.path.dirname(p), exist_ok=True)
    ok = subprocess.run(['curl', '-sfL', '-o', p + '.part', f"{REPO}/{path(g, a, v, ext)}"]).returncode == 0
    if ok: os.replace(p + '.part', p)
    return ok
def fetch(g, a, v, ext):
    p = f"{CACHE}/{path(g, a, v, ext)}"
    if not os.path.exists(p) and not get(g, a, v, ext): return None
    return open(p, encoding='utf-8', errors='replace').read()
_exists = {}
def exists(g, a, v, ext):
    k = path(g, a, v, ext)
    if k not in _exists: _exists[k] = os.path.exists(f"{CACHE}/{k}") or get(g, a, v, ext)
    return _exists[k]
def tag(x, t):
    m = re.search(rf'<{t}>\s*(.*?)\s*</{t}>', x, re.S); return m.group(1) if m else None
def deps(g, a, v):
    s = re.sub(r'<dependencyManagement>.*?</dependencyManagement>', '', fetch(g, a, v, 'pom') or '', flags=re.S)
    out = []
    for d in re.findall(r'<dependency>(.*?)</dependency>', s, re.S):
        if (tag(d, 'scope') or 'compile') not in ('compile', 'runtime') or tag(d, 'optional') == 'true': continue
        ver = tag(d, 'version')
        if not ver or '$' in ver: continue
        m = re.fullmatch(r'\[([^,\]]+)(,\1)?\]', ver) or re.fullmatch(r'[\[(]([^,]+),.*', ver)
        if m: ver = m.group(1)
        out.append((tag(d, 'groupId'), tag(d, 'artifactId'), ver))
    return out
def constraints(g, a, v):
    try: j = json.loads(fetch(g, a, v, 'module') or '{}')
    except Exception: return set()
    return {(c['group'], c['module'], c['version'].get('requires') or c['version'].get('strictly'))
            for var in j.get('variants', []) for c in var.get('dependencyConstraints', [])
            if c.get('version', {}).get('requires') or c.get('version', {}).get('strictly')}
def key(v):
    m = re.match(r'(\d+(?:\.\d+)*)(?:-([A-Za-z]+)(\d*))?', v)
    if not m: return ((0, 0, 0, 0), 0, 0)
    nums = tuple(int(x) for x in m.group(1).split('.')) if m else (0,)
    q = {'alpha': 1, 'beta': 2, 'rc': 3, 'm': 2}.get((m.group(2) or '').lower(), 9 if not m or not m.group(2) else 0)
    return (nums + (0,) * (4 - len(nums)), q, int(m.group(3) or 0) if m else 0)
def want(g): return g.startswith('androidx.') or g.startswith('org.jetbrains.kotlin') or g in ('com.google.guava', 'org.jspecify')
roots = []
for x in sys.argv[1:]:
    test = x.startswith('test:'); g, a, v = x.removeprefix('test:').split(':')[:3]; roots.append((g, a, v, test))
sel = {(g, a): v for g, a, v, _ in roots}
while True:
    req, cons, main, ext, ext_main = {}, {}, set(), {}, set()
    for only_main in (True, False):
        seen = set(); stack = [(g, a) for g, a, _, t in roots if not (only_main and t)]
        while stack:
            ga = stack.pop()
            if ga in seen: continue
            seen.add(ga)
            if only_main: main.add(ga)
            for g, a, v in deps(*ga, sel[ga]):
                if not want(g):
                    if not want(ga[0]): continue  # e.g. Robolectric's own deps: left to Maven
                    ext.setdefault((g, a), set()).add(v)
                    if only_main: ext_main.add((g, a))
                    continue
                req.setdefault((g, a), []).append(v); sel.setdefault((g, a), v); stack.append((g, a))
            if ga[0].startswith('androidx.'):
                for g, a, v in constraints(*ga, sel[ga]): cons.setdefault((g, a), []).append(v)
    changed = False
    for ga, vs in req.items():
        best = max(vs + cons.get(ga, []) + [sel[ga]], key=key)
        if best != sel[ga]: sel[ga] = best; changed = True
    if not changed: break
reached = set(req) | {(g, a) for g, a, _, _ in roots}
# non-androidx libraries that androidx POMs pull in (hamcrest for espresso, ...): normal transitive deps
for (g, a), vs in ext.items():
    if (g, a) in sel: continue
    sel[(g, a)] = max(vs, key=key); reached.add((g, a))
    if (g, a) in ext_main: main.add((g, a))
for g, a in sorted(reached):
    v = sel[(g, a)]
    ds = deps(g, a, v)
    # KMP root (empty shell pointing at its -android/-jvm variant) or an empty -ktx/-jdk shell: skip
    if any(dg == g and da in (a + '-android', a + '-jvm') for dg, da, _ in ds): continue
    if g == 'org.jetbrains.kotlin' and a in ('kotlin-stdlib-common', 'kotlin-stdlib-jdk7', 'kotlin-stdlib-jdk8'): continue
    t = 'aar' if exists(g, a, v, 'aar') and not exists(g, a, v, 'jar') else 'jar'
    if not exists(g, a, v, t): print(f'<!-- missing {g}:{a}:{v} -->'); continue
    scope = '' if (g, a) in main else '<scope>test</scope>'
    typ = '<type>aar</type>' if t == 'aar' else ''
    excl = '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>' if want(g) else ''
    print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}{scope}{excl}</dependency>")
