CREATE TABLE user (
    id_user TEXT,
    email TEXT,
    key_access TEXT,
    account_id TEXT,
    app_push TEXT,
    ef_cve TEXT,
    entity TEXT,
    version_code TEXT,
    status_push TEXT
);

CREATE TABLE car (
    id_car TEXT,
    cr TEXT,
    serial_number TEXT,
    comm_server_id TEXT,
    device_name TEXT,
    phone TEXT,
    driver_name TEXT,
    speed_limit TEXT,
    current_energy TEXT,
    distance_unit TEXT,
    theft_alert TEXT,
    speed_alert TEXT,
    uuid TEXT,
    device_type TEXT,
    status_device TEXT,
    time_zone TEXT,
    offset TEXT,
    status_dtc TEXT,
    status_renewal TEXT,
    id_user TEXT,
    status_date_renewal TEXT,
    status_activation_car TEXT,
    status_recurrint TEXT,
    accountStatus TEXT
);

CREATE TABLE main_center (
    id_car TEXT,
    enum TEXT,
    alpha TEXT,
    map TEXT
);

CREATE TABLE main_bottom (
    id_car TEXT,
    enum TEXT,
    alpha TEXT,
    map TEXT
);

CREATE TABLE map_bottom (
    id_car TEXT,
    enum TEXT,
    alpha TEXT,
    map TEXT
);

CREATE TABLE map_drawer (
    id_car TEXT,
    enum TEXT,
    alpha TEXT,
    map TEXT
);

CREATE TABLE main_drawer (
    id_car TEXT,
    enum TEXT,
    alpha TEXT,
    map TEXT
);

CREATE TABLE moip_drawer (
    id_car TEXT,
    enum TEXT,
    alpha TEXT,
    map TEXT
);

CREATE TABLE main_center_saved (
    id_car TEXT,
    enum TEXT,
    alpha TEXT,
    map TEXT,
    position INTEGER
);

CREATE TABLE current_user_s (
    user_id TEXT
);

CREATE TABLE run_params (
    user_id TEXT,
    car INTEGER
);

CREATE TABLE user_saved (
    user TEXT,
    key_access TEXT,
    data_saved TEXT
);

CREATE TABLE gmt (
    gmt_id TEXT,
    gmt_prefix TEXT,
    gmt_value TEXT,
    gmt_name TEXT
);

CREATE TABLE notifications (
    id_notification TEXT,
    id_service TEXT,
    id_message TEXT,
    id_status TEXT,
    id_response TEXT,
    lat TEXT,
    long TEXT,
    id_status_two TEXT,
    id_action TEXT,
    id_status_three TEXT,
    creation_date TEXT,
    receipt_date TEXT,
    action_name TEXT,
    id_car TEXT,
    category TEXT,
    description TEXT,
    aplication_type TEXT,
    speedlimit TEXT,
    speedexceed TEXT,
    gpsstatus TEXT,
    id_push TEXT,
    acc TEXT,
    message TEXT,
    time TEXT,
    alertId TEXT,
    type TEXT,
    title TEXT,
    n_actionid TEXT,
    inserted_row TEXT,
    deleted TEXT,
    alertCodeId TEXT,
    readnotification TEXT,
    name TEXT,
    user_name TEXT
);

INSERT INTO current_user_s (user_id) VALUES (NULL);

INSERT INTO user_saved (user, key_access, data_saved) VALUES (NULL, NULL, NULL);
