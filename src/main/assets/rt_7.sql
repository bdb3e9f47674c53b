CREATE TABLE IF NOT EXISTS user_terms (
    user_id TEXT,
    noti_con INTEGER,
    terms INTEGER
);
