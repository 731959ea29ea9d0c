#!/usr/bin/env python3
"""Unpacks the AARs Maven copied, patches the resource quirks Debian's aapt v1 refuses, and
writes the aapt arguments.

usage: prep_res.py <aar dir> <out dir> <app res dir> <properties file>

For each <aar dir>/*.aar: <out dir>/<name>/classes.jar and, when the AAR has resources, a
patched copy of res/. The patches: `<id name=..>` becomes `<item type="id" ..>`, `format=` is
dropped from android: attributes, and every `@+id` is declared up front (aapt v1 refuses an
`@id` used before its `@+id`), for the AARs and the app alike. The properties file gets
aapt.S (the -S arguments) and aapt.extra.packages (the AAR packages joined by ':').
"""
import os
import re
import shutil
import sys
import zipfile

PLUS_ID = re.compile(r'@\+id/([A-Za-z0-9_.]+)')
ID_TAG = re.compile(r'<id\s+name=')
ANDROID_ATTR_FORMAT = re.compile(r'(<attr\b[^>]*name="android:[^"]+"[^>]*?)\s+format="[^"]*"')
ANDROID_ATTR_FORMAT2 = re.compile(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]+")')
PACKAGE = re.compile(r'package="([^"]+)"')


def ids_of(res_dir):
    ids = set()
    for root, _, files in os.walk(res_dir):
        for name in files:
            if name.endswith('.xml'):
                with open(os.path.join(root, name), encoding='utf-8', errors='replace') as f:
                    ids.update(PLUS_ID.findall(f.read()))
    return ids


def write_ids(ids, res_dir):
    os.makedirs(os.path.join(res_dir, 'values'), exist_ok=True)
    with open(os.path.join(res_dir, 'values', 'aapt1_ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i in sorted(ids):
            f.write(f'    <item type="id" name="{i}"/>\n')
        f.write('</resources>\n')


def patch(res_dir):
    for root, _, files in os.walk(res_dir):
        for name in files:
            if not name.endswith('.xml') or not os.path.basename(root).startswith('values'):
                continue
            path = os.path.join(root, name)
            with open(path, encoding='utf-8') as f:
                text = f.read()
            fixed = ID_TAG.sub('<item type="id" name=', text)
            fixed = ANDROID_ATTR_FORMAT.sub(r'\1', fixed)
            fixed = ANDROID_ATTR_FORMAT2.sub(r'\1\2', fixed)
            if fixed != text:
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(fixed)


def main():
    aar_dir, out_dir, app_res, props = sys.argv[1:5]
    shutil.rmtree(out_dir, ignore_errors=True)
    os.makedirs(out_dir)
    s_args, packages = [], []
    for aar in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        if not aar.endswith('.aar'):
            continue
        dest = os.path.join(out_dir, aar[:-4])
        with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
            names = z.namelist()
            for n in names:
                if n == 'classes.jar' or n == 'AndroidManifest.xml' or n.startswith('res/'):
                    z.extract(n, dest)
        res = os.path.join(dest, 'res')
        if os.path.isdir(res) and os.listdir(res):
            patch(res)
            write_ids(ids_of(res), res)
            s_args.append(res)
            with open(os.path.join(dest, 'AndroidManifest.xml'), encoding='utf-8') as f:
                packages.append(PACKAGE.search(f.read()).group(1))
    app_ids = os.path.join(out_dir, '_app_ids', 'res')
    write_ids(ids_of(app_res), app_ids)
    s_args.insert(0, app_ids)
    with open(props, 'w', encoding='utf-8') as f:
        f.write('aapt.S=' + ' '.join('-S ' + p for p in s_args) + '\n')
        f.write('aapt.extra.packages=' + ':'.join(sorted(set(packages))) + '\n')


if __name__ == '__main__':
    main()
