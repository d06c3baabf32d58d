#!/bin/sh
# Stand-in for the platform installer updater (autoupdate-linux-x64.run and the like): the build
# appends a jar of InstallerUpdate.java to this script, which runs it; see that file.
exec "${JAVA_HOME:+$JAVA_HOME/bin/}java" -cp "$0" InstallerUpdate "$@"
