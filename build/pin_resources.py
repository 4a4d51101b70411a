#!/usr/bin/env python3
"""Build step: copies src/main/res to target/res and pins every resource it defines to its number in
the app's R.java (values/public.xml, with each pinned id declared in values/ids.xml), so that
aapt packages a resource table matching R.java. Also puts the classes of the AAR dependencies that
Maven copied to target/aars onto the class path (target/classes)."""
import glob, os, re, shutil, sys, zipfile
import xml.etree.ElementTree as ET

root = sys.argv[1] if len(sys.argv) > 1 else "."
R = os.path.join(root, "src/main/java/com/ixmevia/patient/R.java")
res, out = os.path.join(root, "src/main/res"), os.path.join(root, "target/res")

ids, kind = {}, None
for line in open(R, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = int(m.group(2))

VALUES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "bool": "bool",
          "integer": "integer", "attr": "attr", "string-array": "array", "integer-array": "array",
          "array": "array", "drawable": "drawable"}
found = set()
for path in glob.glob(os.path.join(res, "*/*")):
    folder, name = os.path.basename(os.path.dirname(path)), os.path.basename(path)
    kind = folder.split("-")[0]
    text = open(path, encoding="utf-8", errors="replace").read() if name.endswith(".xml") else ""
    found.update(("id", i) for i in re.findall(r"@\+id/(\w+)", text))
    if kind != "values":
        found.add((kind, name.split(".")[0]))
        continue
    for el in ET.parse(path).getroot().iter():
        if el.tag == "item" and el.get("type"):
            found.add((el.get("type"), el.get("name")))
        elif el.tag in VALUES and el.get("name") and not el.get("name").startswith("android:"):
            found.add((VALUES[el.tag], el.get("name")))

missing = sorted("%s/%s" % f for f in found if (f[0], f[1].replace(".", "_")) not in ids)
if missing:
    sys.exit("resources not in R.java: " + ", ".join(missing))
shutil.rmtree(out, ignore_errors=True)
shutil.copytree(res, out)
os.makedirs(os.path.join(out, "values"), exist_ok=True)
with open(os.path.join(out, "values/public.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for kind, name in sorted(found):
        f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[(kind, name.replace(".", "_"))]))
    f.write("</resources>\n")
with open(os.path.join(out, "values/ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n%s</resources>\n" % "".join('  <item type="id" name="%s"/>\n' % n for k, n in sorted(found) if k == "id"))

classes = os.path.join(root, "target/classes")
for aar in glob.glob(os.path.join(root, "target/aars/*.aar")):
    with zipfile.ZipFile(aar) as z:
        if "classes.jar" in z.namelist():
            jar = os.path.join(root, "target/aars", os.path.basename(aar) + ".jar")
            with open(jar, "wb") as j:
                j.write(z.read("classes.jar"))
            zipfile.ZipFile(jar).extractall(classes)
