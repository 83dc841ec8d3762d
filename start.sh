#!/usr/bin/env bash
# Runs the app under Robolectric (its host here) from its launcher activity, against the
# stand-in web services of stubs/server on a free local port; prints what the fact screen shows.
set -euo pipefail
cd "$(dirname "$0")"
port=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
java stubs/server/FactServer.java "$port" &
server=$!
trap 'kill $server' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
mvn -B -q -Dstyle.color=never test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstub.url="http://127.0.0.1:$port/" \
  | sed "s/\x1b\[[0-9;]*m//g" | grep -E "^(screen|title|fact|image loaded|favorite|analytics|stub):" || true
