#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: "aars" unpacks the AARs that maven-dependency-plugin copied and
# merges their classes into target/classes (a system-scoped jar would be checked before it exists); "aapt" makes R.java and the resource package with Debian's aapt.
set -euo pipefail
mode=$1; target=$2
cd "$(dirname "$0")"
aar_dirs() { for d in "$target"/aar/*/; do [ -f "$d/AndroidManifest.xml" ] && echo "${d%/}"; done; }
if [ "$mode" = aars ]; then
    [ -f "$target/androidx-test.jar" ] && exit 0
    rm -rf "$target/aar" "$target/merged-test"
    mkdir -p "$target/classes" "$target/merged-test"
    for a in "$target"/aars/*.aar; do
        d="$target/aar/$(basename "$a" .aar)"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
        out="$target/classes"; case "$(basename "$a")" in androidx.test*) out="$target/merged-test";; esac
        for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && jar xf "$j"); done
    done
    rm -rf "$target"/classes/META-INF "$target"/merged-test/META-INF
    jar cf "$target/androidx-test.jar" -C "$target/merged-test" .
elif [ "$mode" = aapt ]; then
    args=(); pkgs=()
    for d in $(aar_dirs); do
        [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
        args+=(-S "$d/res"); pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    done
    mkdir -p "$target/generated-sources/r"
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -A src/main/assets \
        -I "$3" -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
fi
