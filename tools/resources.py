#!/usr/bin/env python3
"""Unpacks every AAR that Maven copied to target/aar-files (its classes go to target/classes) and links the app's resources with those of every unpacked AAR through Debian's aapt.

Writes target/resources.ap_ (read by Robolectric through test_config.properties), the app's R
(package com.newtrot.hoon7080) and an R for each library package, whose classes read their own R at
run time, with the values of the merged symbol table. Run by Maven in generate-sources.
"""
import glob, os, re, subprocess, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
GEN = "target/generated-sources/r"
SYMBOLS = "target/r-symbols"

aars = []
for aar in sorted(glob.glob("target/aar-files/*.aar")):
    d = "target/aar/" + os.path.basename(aar)[:-4]
    zipfile.ZipFile(aar).extractall(d)
    for jar in [d + "/classes.jar"] + glob.glob(d + "/libs/*.jar"):
        if os.path.isfile(jar):
            zipfile.ZipFile(jar).extractall("target/classes")
    aars.append(d)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
for d in aars:
    if os.path.isdir(d + "/res"):
        cmd += ["-S", d + "/res"]
if os.path.isdir("src/main/assets"):
    cmd += ["-A", "src/main/assets"]
os.makedirs(GEN, exist_ok=True)
os.makedirs(SYMBOLS, exist_ok=True)
cmd += ["-I", FRAMEWORK, "-J", GEN, "--output-text-symbols", SYMBOLS, "-F", "target/resources.ap_"]
subprocess.run(cmd, check=True)

merged = {}
for line in open(SYMBOLS + "/R.txt"):
    kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
    merged[(rtype, name)] = (kind, value)

for d in aars:
    rtxt, manifest = d + "/R.txt", d + "/AndroidManifest.xml"
    if not os.path.isfile(rtxt) or os.path.getsize(rtxt) == 0:
        continue
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    classes = {}
    for line in open(rtxt):
        _, rtype, name, _ = line.split(" ", 3)
        if (rtype, name) in merged:
            classes.setdefault(rtype, {})[name] = merged[(rtype, name)]
    out = os.path.join(GEN, package.replace(".", "/"))
    os.makedirs(out, exist_ok=True)
    with open(out + "/R.java", "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for rtype, fields in sorted(classes.items()):
            f.write("  public static final class %s {\n" % rtype)
            for name, (kind, value) in sorted(fields.items()):
                value = value.replace("{", "new int[] {") if kind == "int[]" else value
                f.write("    public static %s %s = %s;\n" % (kind, name, value))
            f.write("  }\n")
        f.write("}\n")
