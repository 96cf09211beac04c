#!/usr/bin/env python3
"""Rewrites an AAR's unpacked values file into the forms Debian's aapt 1 reads."""
import re, sys

for path in sys.argv[1:]:
    text = open(path, encoding="utf-8").read()
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr name="android:lStar"[^>]*/>', '', text)

    def styleable(m):
        seen, out = set(), []
        for line in re.split(r'(?=<attr )', m.group(0)):
            am = re.match(r'<attr [^>]*?name="([^"]+)"', line)
            if am:
                if am.group(1) in seen:
                    line = re.sub(r'^<attr [^>]*/>', '', line)
                seen.add(am.group(1))
                if am.group(1).startswith("android:"):
                    line = re.sub(r'^<attr [^>]*>', lambda t: re.sub(r'\s+format="[^"]*"', '', t.group(0)), line)
            out.append(line)
        return "".join(out)

    text = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)
    open(path, "w", encoding="utf-8").write(text)
