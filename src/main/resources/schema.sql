CREATE TABLE IF NOT EXISTS serv_service (
	id VARCHAR(64) PRIMARY KEY,
	name VARCHAR(200),
	key VARCHAR(200) UNIQUE,
	address VARCHAR(1000),
	method VARCHAR(200),
	type VARCHAR(20),
	parent_id VARCHAR(64),
	ignore_exception CHAR(1)
);
CREATE TABLE IF NOT EXISTS serv_event (
	id VARCHAR(64) PRIMARY KEY,
	parent_id VARCHAR(64),
	type VARCHAR(20),
	service_key VARCHAR(200),
	sn INT,
	enabled CHAR(1),
	ignore_exception CHAR(1)
);
