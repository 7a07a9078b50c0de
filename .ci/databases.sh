#!/bin/bash
# Installs (if missing) and starts PostgreSQL and MariaDB from Debian's packages, and creates the
# user dorado (password dorado) and the database dorado in both, for the dialect tests.
set -e
export DEBIAN_FRONTEND=noninteractive

if ! command -v pg_ctlcluster >/dev/null 2>&1 || ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update -q
  apt-get install -y -q postgresql mariadb-server
fi

# PostgreSQL (port 5432)
ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
if ! pg_lsclusters -h | grep -q "^$ver main"; then
  pg_createcluster "$ver" main
fi
pg_ctlcluster "$ver" main start || true
for i in $(seq 1 30); do pg_isready -q -h localhost -p 5432 && break; sleep 1; done
su postgres -c "psql -v ON_ERROR_STOP=1 -q" <<'SQL'
DO $$ BEGIN
  IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'dorado') THEN
    CREATE ROLE dorado LOGIN PASSWORD 'dorado';
  END IF;
END $$;
SQL
if ! su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='dorado'\"" | grep -q 1; then
  su postgres -c "createdb -O dorado dorado"
fi

# MariaDB (port 3306)
if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld
  chown mysql:mysql /run/mysqld
  if [ ! -d /var/lib/mysql/mysql ]; then
    mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
  fi
  (mariadbd-safe --user=mysql >/dev/null 2>&1 &)
  for i in $(seq 1 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS dorado;
CREATE USER IF NOT EXISTS 'dorado'@'localhost' IDENTIFIED BY 'dorado';
CREATE USER IF NOT EXISTS 'dorado'@'127.0.0.1' IDENTIFIED BY 'dorado';
GRANT ALL PRIVILEGES ON dorado.* TO 'dorado'@'localhost';
GRANT ALL PRIVILEGES ON dorado.* TO 'dorado'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
