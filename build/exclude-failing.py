#!/usr/bin/env python3
"""Rebuilds app/excluded-sources.txt: compiles the app, moves every file with a compile error onto the list,
and repeats until the rest compiles. `--retry` first empties the second part of the list, so files that compile
now come back in; the first part
(out for good) stays.
Run from the project root after `mvn -B -q install -N && mvn -B -q install -pl build/android-libs`."""
import re, subprocess, sys

LIST = "app/excluded-sources.txt"
KEPT = "# Out for good (the README says why):"
PENDING = "# Do not compile yet:"
KOTLIN = re.compile(r"^\[ERROR\] file://\S*?/app/target/src/(\S+?):\d+:\d+ ")
JAVA = re.compile(r"^\[ERROR\] \S*?/app/target/src/(\S+?\.java):\[\d+")


def main():
    lines = [l.strip() for l in open(LIST) if l.strip()]
    split = lines.index(PENDING)
    kept = lines[1:split]
    excluded = set() if "--retry" in sys.argv else set(lines[split + 1:])
    while True:
        open(LIST, "w").write("\n".join([KEPT] + kept + [PENDING] + sorted(excluded - set(kept))) + "\n")
        run = subprocess.run(["mvn", "-B", "-o", "clean", "compile", "-pl", "stubs,app"], capture_output=True, text=True)
        failing = set()
        for line in run.stdout.splitlines():
            m = KOTLIN.match(line) or JAVA.match(line)
            if m:
                failing.add(m.group(1))
        print(f"{len(failing)} files failed; {len(excluded | failing)} excluded", flush=True)
        if run.returncode == 0:
            return
        if not failing:
            print(run.stdout[-3000:])
            sys.exit(1)
        excluded |= failing


main()
