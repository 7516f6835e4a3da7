#!/usr/bin/env bash
# Builds the project's native library quanorix_soundtouch (src/main/cpp) on Debian's SoundTouch
# (libsoundtouch-dev) into ${1:-target}/native/libquanorix_soundtouch.so, for the machine it runs
# on (x86_64 or aarch64). JNI headers come from $JAVA_HOME, or else from the JDK whose javac is on
# the PATH. Any missing piece stops the build with a message.
set -euo pipefail

root="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
src="$root/src/main/cpp/quanorix_soundtouch.cpp"
out="${1:-target}/native"

fail() { echo "native.sh: $*" >&2; exit 1; }

if [ -z "${JAVA_HOME:-}" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    javac_path="$(command -v javac)" || fail "no JDK: set JAVA_HOME or put javac on the PATH"
    JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$javac_path")")")"
fi
[ -f "$JAVA_HOME/include/jni.h" ] || fail "jni.h not found under $JAVA_HOME/include"
[ -f "$JAVA_HOME/include/linux/jni_md.h" ] || fail "jni_md.h not found under $JAVA_HOME/include/linux"
command -v g++ >/dev/null || fail "g++ not found"

if pkg-config --exists soundtouch 2>/dev/null; then
    st_cflags="$(pkg-config --cflags soundtouch)"
    st_libs="$(pkg-config --libs soundtouch)"
else
    st_cflags="-I/usr/include/soundtouch"
    st_libs="-lSoundTouch"
fi
echo '#include <SoundTouch.h>' | g++ -x c++ -fsyntax-only $st_cflags - \
    || fail "SoundTouch headers missing: install libsoundtouch-dev"

mkdir -p "$out"
# -z defs makes any unresolved symbol a link error here rather than at load time.
g++ -std=c++17 -shared -fPIC -O2 -Wall \
    -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" $st_cflags \
    -o "$out/libquanorix_soundtouch.so" "$src" \
    -Wl,-z,defs $st_libs
echo "native.sh: built $out/libquanorix_soundtouch.so ($(uname -m))"
