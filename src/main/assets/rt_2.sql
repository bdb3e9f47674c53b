CREATE TABLE IF NOT EXISTS follow_me (
    id_follow_me INTEGER PRIMARY KEY AUTOINCREMENT,
    id_control TEXT,
    id_car TEXT,
    date TEXT,
    latitude TEXT,
    longitude TEXT,
    in_process INTEGER
);
