#!/bin/sh
# Stand-in for the appliance's script that applies the port forwarding listed in
# /sg/etc/portForwarding.dat (application, local port, external port a line) to its firewall.
# This machine has no such rule to set: it notes the list and succeeds.
[ -r /sg/etc/portForwarding.dat ] || { echo "no /sg/etc/portForwarding.dat" >&2; exit 1; }
echo "port forwarding: $(tr '\t\n' ' ;' < /sg/etc/portForwarding.dat)"
