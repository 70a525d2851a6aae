#!/bin/sh
# Stand-in for the appliance's script that moves its web server to another HTTP port (run by the restore, RestoreCommandCenter: 0 done, 101 port in use).
# The server reads the port from its database (t_config http.port); here there is no web server configuration besides that to change.
case "$1" in
	''|*[!0-9]*) echo "Usage: $0 port" >&2; exit 1 ;;
	*) echo "http port: $1" ;;
esac
