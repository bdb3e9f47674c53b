CREATE TABLE IF NOT EXISTS emails_gc (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    user_id TEXT,
    car_id TEXT,
    email TEXT,
    status TEXT
);
