CREATE TABLE IF NOT EXISTS pake_plate (
    user_id TEXT,
    device_id TEXT,
    finish_date TEXT,
    status_plate TEXT
);
