#!/bin/bash
# Stand-ins for the app's backends, on this machine:
#   - the Parse backend: the served parse-server package (parse-server/) on PostgreSQL, at
#     127.0.0.1:1337, its config seeded with the values the app loads at launch;
#   - the music server (music-server/), at 127.0.0.1:$MUSIC_PORT (default 8089).
# Usage: services.sh start | stop | run COMMAND...   (run: start, run the command, stop)
set -e
here=$(cd "$(dirname "$0")" && pwd)
run_dir="$here/.run"
MUSIC_PORT=${MUSIC_PORT:-8089}
PARSE=http://127.0.0.1:1337/parse

stop() {
    for pid_file in "$run_dir"/*.pid; do
        [ -f "$pid_file" ] && { kill "$(cat "$pid_file")" 2>/dev/null || true; rm -f "$pid_file"; }
    done
    if [ -f "$run_dir/postgresql.started" ]; then
        pg_ctlcluster --skip-systemctl-redirect "$(ls /etc/postgresql | head -n 1)" main stop || true
        rm -f "$run_dir/postgresql.started"
    fi
}

wait_for() {
    for _ in $(seq 120); do
        curl -s -o /dev/null "$1" && return 0
        sleep 0.5
    done
    echo "$1 did not answer" >&2
    return 1
}

start() {
    mkdir -p "$run_dir"
    command -v pg_ctlcluster > /dev/null || { apt-get update -qq && apt-get install -y -qq postgresql; }
    version=$(ls /etc/postgresql | head -n 1)
    if ! pg_lsclusters -h | grep -q " online"; then
        pg_ctlcluster --skip-systemctl-redirect "$version" main start
        touch "$run_dir/postgresql.started"
    fi
    psql_admin() { runuser -u postgres -- psql -tAc "$1"; }
    psql_admin "SELECT 1 FROM pg_roles WHERE rolname = 'parse'" | grep -q 1 \
        || psql_admin "CREATE ROLE parse LOGIN PASSWORD 'parse'"
    psql_admin "SELECT 1 FROM pg_database WHERE datname = 'parse'" | grep -q 1 \
        || psql_admin "CREATE DATABASE parse OWNER parse"

    (cd "$here/parse-server" && npm ci --no-audit --no-fund --silent)
    (cd "$run_dir" && exec node "$here/parse-server/node_modules/parse-server/bin/parse-server" \
        "$here/parse-server/config.json" > "$run_dir/parse-server.log" 2>&1) &
    echo $! > "$run_dir/parse-server.pid"
    java "$here/music-server/MusicServer.java" "$MUSIC_PORT" "$here/music-server/catalogue.tsv" \
        > "$run_dir/music-server.log" 2>&1 &
    echo $! > "$run_dir/music-server.pid"

    wait_for "$PARSE/health"
    wait_for "http://127.0.0.1:$MUSIC_PORT/audio.search"
    curl -sf -X PUT "$PARSE/config" -H "X-Parse-Application-Id: music-live" \
        -H "X-Parse-Master-Key: music-live-master" -H "Content-Type: application/json" \
        -d '{"params": {
              "server_url": "http://127.0.0.1:'"$MUSIC_PORT"'",
              "server_app": "music-live",
              "about_us": "Music: search, play, save and share tracks.",
              "share_template": "I am listening to ${ARTIST} - ${TRACK}"}}' > /dev/null
}

case "$1" in
    start) start ;;
    stop) stop ;;
    run)
        shift
        trap stop EXIT
        start
        "$@"
        ;;
    *) echo "usage: $0 start | stop | run COMMAND..." >&2; exit 2 ;;
esac
