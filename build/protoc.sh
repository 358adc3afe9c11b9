#!/usr/bin/env bash
# compiles every .proto under PROTO_DIR to protobuf-javalite Java sources in OUT_DIR
# usage: protoc.sh PROTO_DIR PROTOC_EXE OUT_DIR
set -euo pipefail
src=$1; protoc=$2; out=$3
rm -rf "$out"; mkdir -p "$out"
[ -d "$src" ] || exit 0
mapfile -t protos < <(cd "$src" && find . -name '*.proto' | sort)
[ ${#protos[@]} -gt 0 ] || exit 0
chmod +x "$protoc"
(cd "$src" && "$protoc" --java_out=lite:"$out" "${protos[@]}")
