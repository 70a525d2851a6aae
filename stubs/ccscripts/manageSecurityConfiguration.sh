#!/bin/sh
# Stand-in for the appliance's script that switches its web server between plain HTTP, SSL and AES-only SSL (run by the restore, RestoreCommandCenter).
# The server reads the setting from its database (t_config SECURE_CONFIGURATION, AES_CONFIGURATION); here there is no
# web server configuration besides that to change.
case "$1" in
	UNSECURE|SECURE|AES_128|AES_256) echo "security configuration: $1" ;;
	*) echo "Usage: $0 UNSECURE|SECURE|AES_128|AES_256" >&2; exit 1 ;;
esac
