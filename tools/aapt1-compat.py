"""Rewrites an unpacked AAR's res folder into what aapt v1 reads: <macro> resources are inlined where they are
referenced, an attribute listed twice in one <declare-styleable> is kept once, and a framework attribute
listed there is not given a format again; an id that a layout names before it is made is made there, and a
fraction dimension is written as an item."""
import os, re, sys

res = sys.argv[1]
files = [os.path.join(r, f) for r, _, fs in os.walk(res) for f in fs if f.endswith('.xml')]
macros = {}
for f in files:
    text = open(f, encoding='utf-8').read()
    found = re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text)
    if found:
        macros.update(found)
        open(f, 'w', encoding='utf-8').write(re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text))


def dedupe(match):
    seen, out = set(), []
    for line in match.group(0).split('\n'):
        name = re.search(r'<attr name="([^"]+)"', line)
        if name and name.group(1) in seen and line.strip().endswith('/>'):
            continue
        if name:
            seen.add(name.group(1))
        out.append(line)
    return '\n'.join(out)


for f in files:
    text = open(f, encoding='utf-8').read()
    new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    if '/values' not in f:
        new = new.replace('"@id/', '"@+id/')
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
    new = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, new, flags=re.S)
    if new != text:
        open(f, 'w', encoding='utf-8').write(new)
