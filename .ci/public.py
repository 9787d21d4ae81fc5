#!/usr/bin/env python3
# Pins every resource that res/ holds to its value in R.java (first-commit code): writes
# src/main/res/values/public.xml and ids.xml. Run from the project root after adding resources.
import glob, os, re
R = open('src/main/java/com/belritro/sjt/R.java', encoding='utf-8').read()
roots = ['src/main/res', 'target/ptr/res']
have = {}
def add(t, n): have.setdefault(t, set()).add(n)
for root in roots:
    for f in glob.glob(root + '/*/*'):
        d, name = os.path.basename(os.path.dirname(f)), os.path.basename(f)
        t = d.split('-')[0]
        if t in ('anim', 'drawable', 'layout', 'raw', 'color', 'xml', 'mipmap'):
            add('color' if t == 'color' else t, name.split('.')[0])
        elif t == 'values' and name not in ('public.xml', 'ids.xml'):
            x = open(f, encoding='utf-8').read()
            for tag, n in re.findall(r'<(color|dimen|string|style|attr|string-array|array)\s+name="([^"]+)"', x):
                add({'string-array': 'array'}.get(tag, tag), n.replace('.', '_'))
            for t2, n in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', x):
                add(t2, n)
out, ids = [], []
for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', R, re.S):
    if cls == 'styleable':
        continue
    for n, v in re.findall(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+)', body):
        if cls == 'id':
            ids.append('\t<item type="id" name="%s"/>' % n)
        elif n not in have.get(cls, ()):
            continue
        out.append('\t<public type="%s" name="%s" id="%s"/>' % (cls, n, v))
os.makedirs('src/main/res/values', exist_ok=True)
w = lambda p, l: open(p, 'w', encoding='utf-8').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(l) + '\n</resources>\n')
w('src/main/res/values/public.xml', out)
w('src/main/res/values/ids.xml', ids)
