-- The courier database's handata schema, as DBUtil's SQL names it (SQL Server stand-in, see SQLServerDriver).
CREATE SCHEMA IF NOT EXISTS handata;
CREATE TABLE IF NOT EXISTS handata.Delivery (
    RunNumber NVARCHAR(50),
    DriverName NVARCHAR(100),
    ConnoteNumber NVARCHAR(100),
    Quantity INT,
    OnboardDateTime DATETIME,
    DeliveryDateTime DATETIME,
    CustomerName NVARCHAR(100),
    CustomerSignature NVARCHAR(255),
    ATLPlace NVARCHAR(100),
    FailedReason NVARCHAR(255)
);
CREATE TABLE IF NOT EXISTS handata.Pickup (
    RunNumber NVARCHAR(50),
    DriverName NVARCHAR(100),
    ConnoteNumber NVARCHAR(100),
    Quantity INT,
    PickupDateTime DATETIME,
    CustomerName NVARCHAR(100),
    CustomerSignature NVARCHAR(255),
    ATLPlace NVARCHAR(100),
    FailedReason NVARCHAR(255)
);
