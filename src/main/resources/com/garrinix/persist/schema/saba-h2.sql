-- Schema and data for a site database on H2. Load it from the site's sabadb.properties:
--   dbDriver=org.h2.Driver
--   dbConnStr=jdbc:h2:/path/to/saba;INIT=RUNSCRIPT FROM 'classpath:com/garrinix/persist/schema/saba-h2.sql'
--   dbType=h2
-- H2 runs it on every connect: tables are created if missing, the stored SQL texts are merged
-- (so they follow this file), and the other rows are added only to an empty table.

-- Stored SQL texts, read by message id and type (BaseMessage.RetrieveMessage); a long text may
-- span several rows in mesg_seq order. Values are binds: @001 for type 2, @@001 for type 200.
CREATE TABLE IF NOT EXISTS fgt_mesg_table (
  mesg_id INT NOT NULL,
  mesg_type INT NOT NULL,
  mesg_seq INT NOT NULL,
  mesg_text VARCHAR(4000),
  PRIMARY KEY (mesg_id, mesg_type, mesg_seq)
);

-- A site's redirect of a message id and type to another one.
CREATE TABLE IF NOT EXISTS fgt_mesg_custom_map (
  from_mesg_id INT NOT NULL,
  from_mesg_type INT NOT NULL,
  to_mesg_id INT NOT NULL,
  to_mesg_type INT NOT NULL,
  PRIMARY KEY (from_mesg_id, from_mesg_type)
);

-- The pool's ping and the database's unique identifier (70004, 70005).
CREATE TABLE IF NOT EXISTS tpt_config_info (
  id INT PRIMARY KEY,
  db_unique_id VARCHAR(100)
);

-- Locales (70107, 1850). The second character of flags is 1 for the site's default locale.
CREATE TABLE IF NOT EXISTS fgt_locale (
  id VARCHAR(20) PRIMARY KEY,
  name VARCHAR(100) NOT NULL,
  java_lid VARCHAR(20) NOT NULL,
  flags VARCHAR(10) NOT NULL
);

-- Domains and their single sign-on switches (70351).
CREATE TABLE IF NOT EXISTS fgt_domain (
  id VARCHAR(20) PRIMARY KEY,
  name VARCHAR(100) NOT NULL,
  disabled BOOLEAN NOT NULL,
  users_disabled BOOLEAN NOT NULL,
  sso_enabled BOOLEAN NOT NULL
);

-- The domain tree, flattened: one row per node and ancestor (relation_type 'A'), and one row
-- per node for itself ('S'). Domains are object_type 195.
CREATE TABLE IF NOT EXISTS tpt_dummy_flat_tree (
  node_id VARCHAR(20) NOT NULL,
  related_to VARCHAR(20) NOT NULL,
  relation_type CHAR(1) NOT NULL,
  object_type INT NOT NULL,
  PRIMARY KEY (node_id, related_to)
);

-- Users (1012, 1850). password is the hex hash made by SabaPasswordHash.generateHash.
CREATE TABLE IF NOT EXISTS fgt_person (
  id VARCHAR(20) NOT NULL,
  username VARCHAR(100) NOT NULL,
  password VARCHAR(128),
  split VARCHAR(20) NOT NULL,
  timezone_id VARCHAR(20) NOT NULL,
  locale_id VARCHAR(20) NOT NULL,
  home_domain VARCHAR(20) NOT NULL,
  CONSTRAINT pk_fgt_person PRIMARY KEY (id),
  CONSTRAINT uk_fgt_person_username UNIQUE (username)
);

-- Logins recorded after a password or certificate check (1026).
CREATE TABLE IF NOT EXISTS tpp_user_login (
  username VARCHAR(100) NOT NULL,
  is_admin VARCHAR(5) NOT NULL,
  login_on TIMESTAMP NOT NULL
);

-- Who may act for whom (70134): username may log in as proxy_username.
CREATE TABLE IF NOT EXISTS fgt_proxy_user (
  username VARCHAR(100) NOT NULL,
  proxy_username VARCHAR(100) NOT NULL,
  PRIMARY KEY (username, proxy_username)
);

-- A domain's documents (SabaSSOCache): the header owned by the domain, described 'PublicKey',
-- its document and the attachment holding the X.509-encoded DSA public key.
CREATE TABLE IF NOT EXISTS fgt_not_docs_header (
  id VARCHAR(20) PRIMARY KEY,
  owner_id VARCHAR(20) NOT NULL,
  description VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS fgt_not_docs (
  id VARCHAR(20) PRIMARY KEY,
  owner_id VARCHAR(20) NOT NULL
);

CREATE TABLE IF NOT EXISTS fgt_not_attach (
  id VARCHAR(20) PRIMARY KEY,
  total_size INT NOT NULL,
  attachment BLOB
);

-- Applied patches (SystemUtil.getPatchInformation lists those whose second flag is 0).
CREATE TABLE IF NOT EXISTS fgt_patch_manifest (
  name VARCHAR(100) NOT NULL,
  run_on TIMESTAMP NOT NULL,
  to_version VARCHAR(20) NOT NULL,
  flags VARCHAR(10) NOT NULL
);

-- The stored SQL.
MERGE INTO fgt_mesg_table (mesg_id, mesg_type, mesg_seq, mesg_text) KEY (mesg_id, mesg_type, mesg_seq) VALUES
-- a user's row: id, username, password hash, security domain, time zone, locale, home domain
(1012, 2, 1, 'select id, username, password, split, timezone_id, locale_id, home_domain from fgt_person where username = @001'),
-- a user's locale
(1850, 2, 1, 'select l.id lid, l.java_lid java_lid from fgt_person p join fgt_locale l on l.id = p.locale_id where p.id = @001'),
-- record a login: username, password hash (not stored), admin flag
(1026, 2, 1, 'insert into tpp_user_login (username, is_admin, login_on) values (@001, @003, current_timestamp)'),
-- the database's unique identifier
(70004, 200, 1, 'select db_unique_id from tpt_config_info'),
(70005, 200, 1, 'update tpt_config_info set db_unique_id = @@001'),
-- session settings
(70006, 200, 1, 'select setting_name, setting_value from information_schema.settings order by setting_name'),
(70224, 200, 1, 'select setting_value from information_schema.settings where setting_name = @@001'),
-- all locales, or the one whose id is given: id, name at 4, Java locale at 5, flags at 9
(70107, 200, 1, 'select id, null, null, name, java_lid, null, null, null, flags from fgt_locale '),
(70107, 200, 2, 'where id = coalesce(@@001, id) order by id'),
-- may the user (second bind) act for the other (first bind): 0 means no
(70134, 200, 1, 'select count(*) from fgt_proxy_user where proxy_username = @@001 and username = @@002'),
-- the name of a table's unique or primary key constraint by its number (in name order), schema and table
(70289, 200, 1, 'select c.constraint_name from information_schema.table_constraints c where ? = (select count(*) '),
(70289, 200, 2, 'from information_schema.table_constraints d where d.table_schema = c.table_schema and d.table_name = c.table_name '),
(70289, 200, 3, 'and d.constraint_type in (''UNIQUE'', ''PRIMARY KEY'') and d.constraint_name <= c.constraint_name) '),
(70289, 200, 4, 'and c.constraint_type in (''UNIQUE'', ''PRIMARY KEY'') and c.table_schema = ? and c.table_name = ?'),
-- a domain's switches: domain disabled, its users disabled, single sign-on enabled
(70351, 200, 1, 'select disabled, users_disabled, sso_enabled from fgt_domain where id = @@001');

-- Data, added to empty tables only.
INSERT INTO tpt_config_info (id, db_unique_id)
SELECT * FROM (VALUES (1, CAST(NULL AS VARCHAR(100))))
WHERE NOT EXISTS (SELECT 1 FROM tpt_config_info);

INSERT INTO fgt_locale (id, name, java_lid, flags)
SELECT * FROM (VALUES
  ('local000000000000001', 'English (United States)', 'en_US', '11'),
  ('local000000000000002', 'French (France)', 'fr_FR', '10'),
  ('local000000000000003', 'German (Germany)', 'de_DE', '10'))
WHERE NOT EXISTS (SELECT 1 FROM fgt_locale);

-- World, with East below it and Sales below East; West has single sign-on switched off.
INSERT INTO fgt_domain (id, name, disabled, users_disabled, sso_enabled)
SELECT * FROM (VALUES
  ('domin000000000000001', 'World', FALSE, FALSE, TRUE),
  ('domin000000000000002', 'East', FALSE, FALSE, TRUE),
  ('domin000000000000003', 'Sales', FALSE, FALSE, TRUE),
  ('domin000000000000004', 'West', FALSE, FALSE, FALSE))
WHERE NOT EXISTS (SELECT 1 FROM fgt_domain);

INSERT INTO tpt_dummy_flat_tree (node_id, related_to, relation_type, object_type)
SELECT * FROM (VALUES
  ('domin000000000000001', 'domin000000000000001', 'S', 195),
  ('domin000000000000002', 'domin000000000000002', 'S', 195),
  ('domin000000000000002', 'domin000000000000001', 'A', 195),
  ('domin000000000000003', 'domin000000000000003', 'S', 195),
  ('domin000000000000003', 'domin000000000000002', 'A', 195),
  ('domin000000000000003', 'domin000000000000001', 'A', 195),
  ('domin000000000000004', 'domin000000000000004', 'S', 195),
  ('domin000000000000004', 'domin000000000000001', 'A', 195))
WHERE NOT EXISTS (SELECT 1 FROM tpt_dummy_flat_tree);

-- Passwords (SHA-256, the default hashingPluginName): admin/admin123, jdoe/secret1,
-- asmith/secret2, bwest/secret3.
INSERT INTO fgt_person (id, username, password, split, timezone_id, locale_id, home_domain)
SELECT * FROM (VALUES
  ('emplo000000000000001', 'admin', '240be518fabd2724ddb6f04eeb1da5967448d7e831c08c8fa822809f74c720a9',
   'domin000000000000001', 'tzone000000000000022', 'local000000000000001', 'domin000000000000001'),
  ('emplo000000000000002', 'jdoe', '5b11618c2e44027877d0cd0921ed166b9f176f50587fc91e7534dd2946db77d6',
   'domin000000000000003', 'tzone000000000000022', 'local000000000000001', 'domin000000000000003'),
  ('emplo000000000000003', 'asmith', '35224d0d3465d74e855f8d69a136e79c744ea35a675d3393360a327cbf6359a2',
   'domin000000000000002', 'tzone000000000000022', 'local000000000000002', 'domin000000000000002'),
  ('emplo000000000000004', 'bwest', 'e0d9ac7d3719d04d3d68bc463498b0889723c4e70c3549d43681dd8996b7177f',
   'domin000000000000004', 'tzone000000000000022', 'local000000000000001', 'domin000000000000004'))
WHERE NOT EXISTS (SELECT 1 FROM fgt_person);

-- jdoe may act for asmith.
INSERT INTO fgt_proxy_user (username, proxy_username)
SELECT * FROM (VALUES ('jdoe', 'asmith'))
WHERE NOT EXISTS (SELECT 1 FROM fgt_proxy_user);

INSERT INTO fgt_patch_manifest (name, run_on, to_version, flags)
SELECT * FROM (VALUES ('security schema', TIMESTAMP '2025-01-01 00:00:00', '1.0', '10'))
WHERE NOT EXISTS (SELECT 1 FROM fgt_patch_manifest);

-- The public key of East and West (one DSA key pair, X.509-encoded as SabaSSOCache reads it). East
-- takes certificates signed with its private key; West has single sign-on switched off.
INSERT INTO fgt_not_docs_header (id, owner_id, description)
SELECT * FROM (VALUES
  ('docsh000000000000002', 'domin000000000000002', 'PublicKey'),
  ('docsh000000000000004', 'domin000000000000004', 'PublicKey'))
WHERE NOT EXISTS (SELECT 1 FROM fgt_not_docs_header);

INSERT INTO fgt_not_docs (id, owner_id)
SELECT * FROM (VALUES
  ('docum000000000000002', 'docsh000000000000002'),
  ('docum000000000000004', 'docsh000000000000004'))
WHERE NOT EXISTS (SELECT 1 FROM fgt_not_docs);

INSERT INTO fgt_not_attach (id, total_size, attachment)
SELECT d.id, 838,
  X'308203423082023506072a8648ce3804013082022802820101008f7935d9b9aae9bfabed887acf4951b6f32ec59e3baf' ||
  X'3718e8eac4961f3efd3606e74351a9c4183339b809e7c2ae1c539ba7475b85d011adb8b47987754984695cac0e8f14b3' ||
  X'360828a22ffa27110a3d62a993453409a0fe696c4658f84bdd20819c3709a01057b195adcd00233dba5484b6291f9d64' ||
  X'8ef883448677979cec04b434a6ac2e75e9985de23db0292fc1118c9ffa9d8181e7338db792b730d7b9e349592f680998' ||
  X'72153915ea3d6b8b4653c633458f803b32a4c2e0f27290256e4e3f8a3b0838a1c450e4e18c1a29a37ddf5ea143de4b66' ||
  X'ff04903ed5cf1623e158d487c608e97f211cd81dca23cb6e380765f822e342be484c05763939601cd667021d00baf696' ||
  X'a68578f7dfdee7fa67c977c785ef32b233bae580c0bcd5695d0282010016a65c58204850704e7502a39757040d34da3a' ||
  X'3478c154d4e4a5c02d242ee04f96e61e4bd0904abdac8f37eeb1e09f3182d23c9043cb642f88004160edf9ca09b32076' ||
  X'a79c32a627f2473e91879ba2c4e744bd2081544cb55b802c368d1fa83ed489e94e0fa0688e32428a5c78c478c68d0527' ||
  X'b71c9a3abb0b0be12c44689639e7d3ce74db101a65aa2b87f64c6826db3ec72f4b5599834bb4edb02f7c90e9a496d3a5' ||
  X'5d535bebfc45d4f619f63f3dedbb873925c2f224e07731296da887ec1e4748f87efb5fdeb75484316b2232dee553ddaf' ||
  X'02112b0d1f02da30973224fe27aeda8b9d4b2922d9ba8be39ed9e103a63c52810bc688b7e2ed4316e1ef17dbde038201' ||
  X'050002820100334c0bb52d81cf4c493bc32f903d24d6c57a6e775a18c726f48a7e41c3a2103a2bc2adceac89b55b7f90' ||
  X'efffbf084101e7c9ec2f8a11ae768146c6bdfde1168917c67427d9d806af8bdd97071a785d3fe7623e3bde7ff966f1f7' ||
  X'bd8e7be1f262ecc2198ca7f9ac0d0d7df9fe390fe901e2c43103acbf86be3396128010a06895541f3d7aab0c7ca0df8d' ||
  X'd845c0abb620685dd4e4c8e82b853de400583b3a7760b0979b813c1358e16de2d730af60962b2df70b173350e81307ca' ||
  X'121e43da9263f2e03043e844c0ac093fdd9145b3ee5ccb53d42c322b76e07ddc3bee270969ffae5f29bd5d08ceef2e2d' ||
  X'a5b1ff9fff9434e514253fb4163e7090ce88a7a6e9e2'
FROM (VALUES ('docum000000000000002'), ('docum000000000000004')) d(id)
WHERE NOT EXISTS (SELECT 1 FROM fgt_not_attach);

-- The anonymous user (security.properties anonymousUser, anonymousUserPassword): sabaguest/insecure.
INSERT INTO fgt_person (id, username, password, split, timezone_id, locale_id, home_domain)
SELECT * FROM (VALUES ('emplo000000000000000', 'sabaguest', '1d92dae504a70fbcae6d3721a55d7eacaf94d3133ea5f0394b7d203d64841110',
   'domin000000000000001', 'tzone000000000000022', 'local000000000000001', 'domin000000000000001'))
WHERE NOT EXISTS (SELECT 1 FROM fgt_person WHERE username = 'sabaguest');
