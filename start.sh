#!/usr/bin/env bash
# The start command (README): starts the app under Robolectric and runs it on the engine commands
# of the file given (default: commands.txt beside this script).
set -euo pipefail
commands="$(realpath "${1:-$(dirname "$0")/commands.txt}")"
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start.classpath >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
    -cp "target/test-classes:target/classes:target/test-libs:$(cat target/start.classpath)" \
    com.beldetix.template.AppStart "$commands"
