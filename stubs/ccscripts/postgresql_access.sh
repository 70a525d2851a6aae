#!/bin/sh
# Stand-in for the appliance's script that opens (-a <ip>) or closes (-d) the database port to a
# cluster peer in its firewall. This machine has no such firewall rule to set: it notes the
# request and succeeds.
case "$1" in
  -a) [ -n "$2" ] || { echo "usage: $0 -a <ip> | -d" >&2; exit 1; }; echo "database port open to $2" ;;
  -d) echo "database port closed to peers" ;;
  *) echo "usage: $0 -a <ip> | -d" >&2; exit 1 ;;
esac
