#!/bin/sh
# Starts the app in its host, Robolectric, as the launcher does, with the server stand-in (stubs/standin) and
# Redis on this machine; prints each screen reached and writes a PNG of each under target/start/.
#   sh start.sh                          a first start, then a later one
#   sh start.sh -Dstart.update=required  the stand-in offers a newer version (also: optional)
#   sh start.sh -Dstart.server=off       no server answers
# (a Redis that the package started without a password gets it)
redis-cli ping 2>/dev/null | grep -q PONG && redis-cli config set requirepass REDIS_PASSWORD >/dev/null
redis-cli -a REDIS_PASSWORD --no-auth-warning ping 2>/dev/null | grep -q PONG ||
    redis-server --port 6379 --requirepass REDIS_PASSWORD --daemonize yes --save '' --appendonly no >/dev/null
exec mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
